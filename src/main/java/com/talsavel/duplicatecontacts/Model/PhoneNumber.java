/*
 * Plain holder for one phone number with its numeric type and category text.
 */
package com.talsavel.duplicatecontacts.Model;

public class PhoneNumber {
    public int type;
    public String category;
    public String number;

    public PhoneNumber(int type, String category, String number) {
        this.type = type;
        this.category = category;
        this.number = number;
    }
}
