package com.dallero.sdk.inadvideo.View.Specs;

public class UIHandler {

    /**
     * Persian digits are the ten chars from this zero up to zero + 9, so a digit's value is its
     * distance from zero.
     */
    private static final char PERSIAN_ZERO = '\u06F0';
    private static final char ARABIC_ZERO = '\u0660';

    // Persian or Arabic digits to Latin ones, for what is sent or stored
    public static String toLatinDigits(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // For example, zero + 3 becomes '0' + 3, which is '3'. All other chars pass unchanged.
            if (c >= PERSIAN_ZERO && c <= PERSIAN_ZERO + 9)
                c = (char) ('0' + c - PERSIAN_ZERO);
            else if (c >= ARABIC_ZERO && c <= ARABIC_ZERO + 9)
                c = (char) ('0' + c - ARABIC_ZERO);
            result.append(c);
        }
        return result.toString();
    }

    // Latin digits to Persian ones, for what is shown
    public static String toPersianDigits(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Only ASCII '0' to '9' change. Persian and Arabic digits and other chars stay as they
            // are.
            if (c >= '0' && c <= '9')
                c = (char) (PERSIAN_ZERO + c - '0');
            result.append(c);
        }
        return result.toString();
    }
}
