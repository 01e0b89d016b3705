package com.tallenex.payment.utils;

public class PaymentUtils {

    /** The Authorization header's value for the user's payment token. */
    public static String getAuthToken(String token) {
        // The space separates scheme and token. A null token gives "TOKEN null".
        return "TOKEN " + token;
    }
}
