/*
 * Builds a static list of contacts from name and number pairs. A call whose name matches the entry
 * added just before adds its number to that entry, and any other call starts a new entry. clear
 * empties the list and resets the counters.
 */
package com.talsavel.duplicatecontacts.Utils;

import com.talsavel.duplicatecontacts.Model.TempContacts;

import java.util.ArrayList;

public class TempContactHandler {
    public static ArrayList<TempContacts> tempContacts = new ArrayList<>();
    int max = 0, current = 0;

    public void addContact(String name, String phoneNumber) {
        if (name == null) {
            return;
        }
        if (name.length() > this.max) {
            this.max = name.length();
        }
        // Only the newest entry is compared, so names A, B, A yield three entries.
        if (this.current <= 0 || !name.equals(tempContacts.get(this.current - 1).name)) {
            this.current++;
            tempContacts.add(new TempContacts(name, phoneNumber));
        } else if (!tempContacts.get(this.current - 1).hasPhoneNumber(phoneNumber)) {
            tempContacts.get(this.current - 1).addPhoneNumber(phoneNumber);
        }
    }

    public void clear() {
        tempContacts.clear();
        this.max = 0;
        this.current = 0;
    }

    public int getTotalContacts() {
        return tempContacts.size();
    }
}
