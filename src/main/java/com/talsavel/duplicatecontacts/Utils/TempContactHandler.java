package com.talsavel.duplicatecontacts.Utils;

import com.talsavel.duplicatecontacts.Model.TempContacts;

import java.util.ArrayList;

/**
 * Consecutive calls with the same name merge into one entry, and any other name starts a new one.
 * Null names are ignored.
 */
public class TempContactHandler {
    /**
     * Static, so every handler shares one list, and clear() empties it for all of them.
     */
    public static ArrayList<TempContacts> tempContacts = new ArrayList<>();
    int max = 0, current = 0;

    public void addContact(String str, String str2) {
        if (str == null) {
            return;
        }
        int i = this.max;
        if (str.length() > i) {
            i = str.length();
        }
        // max keeps the longest name length seen since the last clear().
        this.max = i;
        int i2 = this.current;
        if (i2 > 0) {
            tempContacts.get(i2 - 1).phno.equals(str2);
        }
        if (i2 <= 0 || !str.equals(tempContacts.get(this.current - 1).name)) {
            this.current++;
            tempContacts.add(new TempContacts(str, str2));
        } else if (!tempContacts.get(this.current - 1).hasPhoneNumber(str2)) {
            tempContacts.get(this.current - 1).addPhoneNumber(str2);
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
