package com.talsavel.duplicatecontacts.Model;

/**
 * Comparison form of a number when the normalize setting is on: its digits only, leading zeros
 * dropped, so "+1 555.0100", "001-555-0100" and "15550100" compare equal.
 */
public class PhoneNormalizer {
    public static String normalize(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        return digits.replaceFirst("^0+", "");
    }
}
