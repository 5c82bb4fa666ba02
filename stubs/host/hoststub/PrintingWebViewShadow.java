/*
 * Stands in for Android's WebView renderer, which belongs to the host and which Robolectric does
 * not have: every page load is reported as a successful one, and the print adapter writes the
 * loaded page's text as a plain PDF (Helvetica, one line of text per line, no HTML layout, no
 * images). Registered for every run by src/test/resources/robolectric.properties.
 */
package hoststub;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.text.Html;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A page loaded only through loadUrl prints as an empty document, because the adapter takes its
 * text from the last loadDataWithBaseURL data alone, unlike Android, which prints whatever page
 * the WebView shows. Loads report success to the WebView's client before the shadow records the
 * URL, without fetching anything, unlike Android, which loads pages later and can fail.
 */
@Implements(WebView.class)
public class PrintingWebViewShadow extends ShadowWebView {
    private static final int FONT_SIZE = 10;
    private static final int LEADING = 14;
    private static final int MARGIN = 50;
    /** Characters of Helvetica at FONT_SIZE that fit between the margins of an A4 page. */
    private static final int LINE_CHARS = 90;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        String text = getLastLoadDataWithBaseURL() == null ? ""
                : Html.fromHtml(getLastLoadDataWithBaseURL().data, Html.FROM_HTML_MODE_LEGACY).toString();
        return new PrintDocumentAdapter() {
            PrintAttributes.MediaSize size;

            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancel,
                                 LayoutResultCallback callback, Bundle extras) {
                size = newAttributes.getMediaSize();
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancel,
                                WriteResultCallback callback) {
                try {
                    new FileOutputStream(destination.getFileDescriptor())
                            .write(pdf(text, size.getWidthMils() * 72 / 1000, size.getHeightMils() * 72 / 1000));
                } catch (IOException e) {
                    callback.onWriteFailed(e.toString());
                    return;
                }
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }
        };
    }

    /**
     * Objects 1 to 3 are the catalog, the page tree and the font; each page then takes two, itself
     * and its content stream. Text outside Latin-1 is written as '?', so a char is a byte.
     */
    private static byte[] pdf(String text, int width, int height) {
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\n")) {
            do {
                int end = Math.min(line.length(), LINE_CHARS);
                lines.add(line.substring(0, end));
                line = line.substring(end);
            } while (!line.isEmpty());
        }
        int perPage = (height - 2 * MARGIN) / LEADING;
        int pages = Math.max(1, (lines.size() + perPage - 1) / perPage);
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add(null);
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        StringBuilder kids = new StringBuilder();
        for (int page = 0; page < pages; page++) {
            StringBuilder content = new StringBuilder("BT /F1 " + FONT_SIZE + " Tf " + LEADING + " TL "
                    + MARGIN + " " + (height - MARGIN) + " Td\n");
            for (String line : lines.subList(page * perPage, Math.min(lines.size(), (page + 1) * perPage))) {
                content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                        .append(") Tj T*\n");
            }
            content.append("ET");
            kids.append(objects.size() + 1).append(" 0 R ");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height
                    + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (objects.size() + 2) + " 0 R >>");
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");

        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xrefOffset = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xrefOffset).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
