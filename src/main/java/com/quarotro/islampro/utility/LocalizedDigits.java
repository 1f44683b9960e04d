/*
 * Turns decimal digits of any script into ASCII digits, the reverse direction of
 * DigitLocalizer.localize.
 */
package com.quarotro.islampro.utility;

import android.content.Context;

/** Digits of other scripts (Arabic-Indic, Persian, ...) as Latin digits. */
public final class LocalizedDigits {
    private LocalizedDigits() {
    }

    public static String toLatin(Context context, String text) {
        StringBuilder latin = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // With radix 10, Character.digit recognises decimal digits of every Unicode script and
            // returns -1 for anything else; for example, U+0663 gives 3, which is appended as '3'.
            int digit = Character.digit(c, 10);
            latin.append(digit >= 0 ? (char) ('0' + digit) : c);
        }
        return latin.toString();
    }
}
