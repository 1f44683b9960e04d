/*
 * Maps each ASCII digit onto the default locale's digit set and leaves every other character
 * unchanged.
 */
package com.quarotro.islampro.util;

import java.text.DecimalFormatSymbols;

/** Writes a text's ASCII digits in the default locale's digits. */
public final class DigitLocalizer {
    private DigitLocalizer() {
    }

    public static String localize(String text) {
        // The locale's zero digit anchors the mapping, because the ten digits of a script are
        // consecutive in Unicode.
        char zero = DecimalFormatSymbols.getInstance().getZeroDigit();
        StringBuilder localized = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // For example, with a zero of U+0660, '7' becomes U+0660 + 7 = U+0667.
            localized.append(c >= '0' && c <= '9' ? (char) (zero + c - '0') : c);
        }
        return localized.toString();
    }
}
