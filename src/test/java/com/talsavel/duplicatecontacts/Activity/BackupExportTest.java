/*
 * Drives BackUpActivity under Robolectric with contacts added through hoststub.Host, then reads
 * back what each export wrote to the save folder. loaded sets up the same four contacts for every
 * test, and export acts as a user who taps a format row and names the file. The tests check how
 * contacts merge on load, that the file name dialog refuses empty input, the layout of the text,
 * vCard, Excel and PDF files, and that the report list opens after a save.
 */
package com.talsavel.duplicatecontacts.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.talsavel.duplicatecontacts.AppTestBase;
import com.talsavel.duplicatecontacts.R;
import com.talsavel.duplicatecontacts.Utils.TempContactHandler;
import com.talsavel.report.ReportsListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import hoststub.Host;
import jxl.Sheet;
import jxl.Workbook;

public class BackupExportTest extends AppTestBase {
    /**
     * The folder the exports are expected in, under the test's external storage.
     */
    private static File saveDir() {
        return new File(Environment.getExternalStorageDirectory(), "Download/Save Contacts");
    }

    private static BackUpActivity loaded() throws Exception {
        // Bob's two numbers strip to the same digits and both Ann contacts have 555 0101, so
        // merging by name leaves three entries; Cy's name holds <, & and >, which the tests expect
        // back unchanged.
        Host.addContact("Bob", "(555) 0200", "555-0200");
        Host.addContact("Ann", "555-0100", "555 0101");
        Host.addContact("Ann", "555-0101");
        Host.addContact("Cy <&>", "555-0300");
        grantContacts();
        return start(BackUpActivity.class, null);
    }

    /**
     * Taps an export row, names the file in the dialog and confirms.
     */
    private static File export(BackUpActivity screen, int row, String name, String ext) {
        click(screen.findViewById(row));
        Dialog dialog = latestDialog();
        EditText title = dialog.findViewById(R.id.title);
        // The dialog proposes Contact_ followed by digits before the name is replaced.
        assertTrue(title.getText().toString().matches("Contact_\\d+"));
        title.setText(name);
        click(dialog, R.id.ok);
        assertFalse(dialog.isShowing());
        return new File(saveDir(), name + "." + ext);
    }

    private static void assertOpensReportList(BackUpActivity screen) {
        assertEquals(ReportsListActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void loadMergesEachNameWithItsStrippedNumbersOnce() throws Exception {
        loaded();
        assertEquals(3, TempContactHandler.tempContacts.size());
        assertEquals("Ann", TempContactHandler.tempContacts.get(0).name);
        // Ann's 555-0100, 555 0101 and 555-0101 merge into 5550100 and 5550101: digits only, each
        // number once.
        assertEquals(java.util.List.of("5550100", "5550101"), TempContactHandler.tempContacts.get(0).phno);
        assertEquals(java.util.List.of("5550200"), TempContactHandler.tempContacts.get(1).phno);
        assertEquals(3, BackUpActivity.listMain.size());
    }

    @Test
    public void fileNameDialogRefusesAnEmptyNameAndCancelCloses() throws Exception {
        BackUpActivity screen = loaded();
        click(screen.findViewById(R.id.txt));
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.title)).setText("");
        click(dialog, R.id.ok);
        assertEquals("Please Enter Valid File Name.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        click(dialog, R.id.cancle);
        assertFalse(dialog.isShowing());
        // No file is written and nothing is started when the dialog is cancelled.
        assertFalse(saveDir().exists() && saveDir().list().length > 0);
        assertNull(nextStarted(screen));
    }

    @Test
    public void textExportWritesHeaderAndOneLinePerContact() throws Exception {
        BackUpActivity screen = loaded();
        String text = Files.readString(export(screen, R.id.txt, "list", "txt").toPath());
        String[] lines = text.split("\r\n");
        // Every line is two left-aligned columns 25 wide, each followed by a space; the 7 lines
        // are four header lines plus one per contact.
        assertEquals(String.format("%-25s %-25s ", "Total Contacts", 3), lines[0]);
        assertTrue(lines[1].startsWith(String.format("%-25s ", "Created")));
        assertEquals(String.format("%-25s %-25s ", "", ""), lines[2]);
        assertEquals(String.format("%-25s %-25s ", "Name", "Contact"), lines[3]);
        // The text file lists the stripped numbers joined by a comma and a space.
        assertEquals(String.format("%-25s %-25s ", "Ann", "5550100, 5550101"), lines[4]);
        assertEquals(String.format("%-25s %-25s ", "Bob", "5550200"), lines[5]);
        assertEquals(7, lines.length);
        assertOpensReportList(screen);
    }

    @Test
    public void vcardExportHoldsEveryLoadedContactOnceOnEachVisit() throws Exception {
        BackUpActivity screen = loaded();
        screen.finish();
        // A second visit must still give three cards, not six, so contacts from the first visit
        // are not carried over.
        BackUpActivity again = start(BackUpActivity.class, null);
        String vcf = Files.readString(export(again, R.id.vcf, "cards", "vcf").toPath());
        assertEquals(3, vcf.split("BEGIN:VCARD", -1).length - 1);
        assertTrue(vcf.contains("FN:Ann\r\n"));
        // vCard lines keep the numbers as entered, not stripped, with TYPE HOME.
        assertTrue(vcf.contains("TEL;TYPE=HOME:555-0100\r\n") && vcf.contains("TEL;TYPE=HOME:555 0101\r\n"));
        assertTrue(vcf.contains("FN:Cy <&>\r\n"));
        assertOpensReportList(again);
    }

    @Test
    public void excelExportHasTotalsHeaderAndRowsFromRowFive() throws Exception {
        BackUpActivity screen = loaded();
        Workbook book = Workbook.getWorkbook(export(screen, R.id.exel, "sheet", "xls"));
        Sheet sheet = book.getSheet(0);
        // getCell takes the column first, then the row. Rows 0 and 1 hold the total and the date,
        // row 4 the header, and contacts start at row 5 with each number in its own column from
        // column 2, so there are 8 rows in all.
        assertEquals("Total", sheet.getCell(0, 0).getContents());
        assertEquals("3", sheet.getCell(1, 0).getContents());
        assertEquals("Created Date", sheet.getCell(0, 1).getContents());
        assertEquals("Sr No.", sheet.getCell(0, 4).getContents());
        assertEquals("Name", sheet.getCell(1, 4).getContents());
        assertEquals("Contact", sheet.getCell(2, 4).getContents());
        assertEquals("1", sheet.getCell(0, 5).getContents());
        assertEquals("Ann", sheet.getCell(1, 5).getContents());
        assertEquals("5550100", sheet.getCell(2, 5).getContents());
        assertEquals("5550101", sheet.getCell(3, 5).getContents());
        assertEquals("Cy <&>", sheet.getCell(1, 7).getContents());
        assertEquals("5550300", sheet.getCell(2, 7).getContents());
        assertEquals(8, sheet.getRows());
        book.close();
        assertOpensReportList(screen);
    }

    @Test
    public void pdfExportPrintsTheContactsPageThenOpensTheReportList() throws Exception {
        BackUpActivity screen = loaded();
        File pdf = export(screen, R.id.pdf, "my pdf", "pdf");
        // ISO-8859-1 maps every byte to one char, so the binary PDF can be searched as text.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-") && text.endsWith("%%EOF\n"));
        assertTrue(text.contains("Total Contacts: 3"));
        // The columns come out back to back in the PDF text, so Ann is directly followed by her
        // numbers.
        assertTrue(text.contains("Ann5550100, 5550101"));
        assertTrue(text.contains("Bob5550200") && text.contains("Cy <&>5550300"));
        assertFalse(text.contains("#table"));
        // The report list opens only after the main looper idles, here for a second, not at once.
        assertNull(nextStarted(screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertOpensReportList(screen);
    }
}
