/*
 * Pairs a name with a list of phone numbers. addPhoneNumber returns the same object so calls can
 * be chained, and duplicates are not filtered out; use hasPhoneNumber to check first.
 */
package com.talsavel.duplicatecontacts.Model;

import java.util.ArrayList;

public class TempContacts {
    public String name;
    public ArrayList<String> phno = new ArrayList<>();
    int spaceRequired;

    public TempContacts(String name, String phno) {
        this.name = name;
        addPhoneNumber(phno);
    }

    public TempContacts addPhoneNumber(String p) {
        phno.add(p);
        return this;
    }

    public boolean hasPhoneNumber(String p) {
        return phno.contains(p);
    }
}
