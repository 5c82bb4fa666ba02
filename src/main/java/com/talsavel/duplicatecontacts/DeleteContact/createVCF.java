/*
 * writeContact builds each record in memory with CRLF line ends and writes it in one call, so
 * several records can follow one another on the same stream. The helpers map provider type codes
 * to vCard TYPE values and escape text values.
 */
package com.talsavel.duplicatecontacts.DeleteContact;

import android.content.Context;
import android.provider.ContactsContract;

import com.talsavel.duplicatecontacts.Model.Contact;
import com.talsavel.duplicatecontacts.Model.ContactEmail;
import com.talsavel.duplicatecontacts.Model.PhoneNumber;
import com.talsavel.duplicatecontacts.Model.PostalAddress;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes contacts as vCard 3.0 records.
 */
public class createVCF {

    /**
     * One record: FN and N from the name and a TEL line per number. With details, the contact's
     * emails and postal addresses are loaded from the provider and written as EMAIL and ADR lines.
     */
    public static void writeContact(Context context, OutputStream out, Contact contact, boolean withDetails) throws IOException {
        StringBuilder card = new StringBuilder();
        card.append("BEGIN:VCARD\r\n");
        card.append("VERSION:3.0\r\n");
        // The whole name goes in the given-name part, e.g. Ann gives N:;Ann;;;.
        card.append("N:;").append(escape(contact.getName())).append(";;;\r\n");
        card.append("FN:").append(escape(contact.getName())).append("\r\n");
        for (PhoneNumber phone : contact.getPhoneNumberEntries()) {
            // Numbers are written as stored, without escaping.
            card.append("TEL;TYPE=").append(phoneType(phone.type)).append(':').append(phone.number).append("\r\n");
        }
        if (withDetails) {
            // These calls query the provider and fill the contact's lists before they are read
            // below.
            ContactEmail.loadEmails(context, contact);
            PostalAddress.loadAddresses(context, contact);
            for (ContactEmail email : contact.getEmails()) {
                card.append("EMAIL;TYPE=INTERNET:").append(email.address).append("\r\n");
            }
            for (PostalAddress address : contact.getAddresses()) {
                // The full address text fills the street part of ADR.
                card.append("ADR;TYPE=").append(addressType(address.type)).append(":;;")
                        .append(escape(address.address)).append(";;;;\r\n");
            }
        }
        card.append("END:VCARD\r\n");
        out.write(card.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String phoneType(int type) {
        switch (type) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                return "HOME";
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                return "CELL";
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                return "WORK";
            default:
                // Any other type code, custom ones included, becomes VOICE.
                return "VOICE";
        }
    }

    private static String addressType(int type) {
        return type == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK ? "WORK" : "HOME";
    }

    /**
     * vCard text values escape backslash, comma, semicolon and line breaks.
     */
    private static String escape(String value) {
        // Backslash is escaped first so that the backslashes added for the other characters are
        // not doubled, e.g. a,b becomes a\,b.
        return value.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\n", "\\n");
    }
}
