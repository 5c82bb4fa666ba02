/*
 * Gathers one contact's id, name, lookup key, account, phone numbers, emails and postal addresses,
 * plus selected, checked and merged flags for the UI. Phone numbers are keyed by their number
 * string, so the same number is stored only once. The text builders all read from that key set,
 * whose order is the HashMap's own and not the order of insertion. Emails and addresses are added
 * later by their loaders through addEmail and addAddress.
 */
package com.talsavel.duplicatecontacts.Model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class Contact {
    private String name;

    private long contactId;
    private ArrayList<PostalAddress> addresses = new ArrayList<>();
    private ArrayList<ContactEmail> emails = new ArrayList<>();
    /**
     * Keyed by the raw number string, so numbers that differ only in formatting count as different
     * entries.
     */
    private HashMap<String, PhoneNumber> phoneNumbers = new HashMap<>();
    private AccountInfo accountInfo;

    private boolean selected;
    private boolean checked;
    private boolean merged;


    private String lookupKey;

    public Contact(long contactId, String name, int type, String category,
                   String number, String lookupKey, AccountInfo accountInfo) {
        this.contactId = contactId;
        this.name = name;
        // The first number is stored on construction, so a new contact starts with exactly one
        // phone number.
        this.phoneNumbers.put(number, new PhoneNumber(type, category, number));
        this.selected = false;
        this.checked = false;
        this.merged = false;

        this.lookupKey = lookupKey;
        this.accountInfo = accountInfo;
    }

    public void setC_id(long contactId) {
        this.contactId = contactId;
    }

    public long getC_id() {
        return contactId;
    }

    public void addPhoneNumber(int type, String category, String number) {
        // A number that is already present keeps its first type and category, and the later
        // duplicate is dropped.
        if (!phoneNumbers.containsKey(number)) {
            phoneNumbers.put(number, new PhoneNumber(type, category, number));
        }
    }

    public void addAddress(PostalAddress address) {
        addresses.add(address);
    }

    public void addEmail(ContactEmail email) {
        emails.add(email);
    }

    public String getName() {
        return name;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public String getDisplayName() {

        String s = name;

        Iterator<String> it = getPhoneNumbers().iterator();
        if (it.hasNext()) {
            // For name "Ann" with two numbers, this gives "Ann" plus whichever number the map
            // yields first, followed by "...". With one number there is no ellipsis, and with none
            // the result is just the name.
            s += " " + it.next() + (phoneNumbers.size() > 1 ? "..." : "");
        }

        return s;
    }

    public String getNameWithNumbers() {
        String result = name;
        int i = 0;
        for (String n : getPhoneNumbers()) {
            ++i;
            // A comma follows every number except the last, so "Ann" with numbers a and b gives
            // "Ann a, b".
            result += " " + n + (i < phoneNumbers.size() ? "," : "");
        }

        return result;
    }

    public String getNumberSummary() {
        String result = "";

        Iterator<String> it = getPhoneNumbers().iterator();

        if (it.hasNext())
            result += it.next() + (phoneNumbers.size() > 1 ? "... " : " ");

        return result + name;
    }

    public String getNumber() {
        String number = "";

        Iterator<String> it = getPhoneNumbers().iterator();
        // Returns an empty string when the contact has no numbers.
        if (it.hasNext())
            number += it.next();

        return number;
    }

    public Set<String> getPhoneNumbers() {
        // This is the map's live key view, so removing a number from it also removes that number
        // from the contact.
        return phoneNumbers.keySet();
    }

    public Collection<PhoneNumber> getPhoneNumberEntries() {
        return phoneNumbers.values();
    }

    public ArrayList<ContactEmail> getEmails() {
        return emails;
    }

    public ArrayList<PostalAddress> getAddresses() {
        return addresses;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isMerged() {
        return merged;
    }

    public void setMerged(boolean merged) {
        this.merged = merged;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
