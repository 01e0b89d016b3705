/*
 * Turns integer server codes into a response category and a message string. Both public methods
 * split the code the same way: the thousands digit picks the category (5 client, 4 user, 3 system,
 * 2 success) and the remainder picks the message within it. serverCodeMapper passes the full code
 * to one private helper per category, and each helper switches on the remainder.
 */
package com.dallero.sdk.inadvideo.ADView.ADUtils;

public class ErrorCodes {

    /**
     * Category values returned by serverResponseType; each one except RESPONSE_UNKNOWN equals the
     * thousands digit that selects it.
     */
    public static final int RESPONSE_UNKNOWN = -1;
    public static final int RESPONSE_SUCCESS = 2;
    public static final int RESPONSE_SYSTEM_ERROR = 3;
    public static final int RESPONSE_USER_ERROR = 4;
    public static final int RESPONSE_CLIENT_ERROR = 5;

    public static final int CODE_HAS_INTERNET_ACCESS = 5001;
    public static final int CODE_NO_NETWORK_CONNECT = 5002;
    public static final int CODE_NO_INTERNET_ACCESS = 5003;

    public static final int CODE_TOKEN_NOT_FOUND = 4001;
    public static final int CODE_NO_AD_AVAILABLE = 4002;
    public static final int CODE_NO_AD_READY = 4003;

    private static final String AD_IS_VALID = "CHECK VALID";
    private static final String TOKEN_EXPIRED = "TOKEN_EXPIRED";
    private static final String TOKEN_NOT_USED = "TOKEN_NOT_USED";
    private static final String EXCEPTION_ERROR = "EXCEPTION_ERROR";
    private static final String NO_NETWORK_CONNECT = "NO NETWORK CONNECT";
    private static final String NO_INTERNET_ACCESS = "NO INTERNET ACCESS";
    private static final String TOKEN_NOT_FOUND = "TOKEN NOT FOUND";
    private static final String NO_Ad_AVAILABLE = "NO Ad AVAILABLE";
    private static final String DB_NOT_AVAILABLE = "DB NOT AVAILABLE";
    private static final String BAD_REQUEST = "BAD REQUEST";
    private static final String DEVICE_ID_NOT_FOUND = "DEVICE Id NOT FOUND";
    private static final String NO_Ad_READY = "NO Ad READY";
    private static final String SPAM_DETECTOR = "SPAM_DETECTOR";
    private static final String UNKNOWN_MESSAGE = "UNKNOWN MESSAGE";
    private static final String SUCCESS_MESSAGE = "SUCCESS";

    /**
     * Integer division keeps only the thousands digit, so 4002 / 1000 = 4 gives
     * RESPONSE_USER_ERROR. Codes 0 to 1999, 6000 and up, and negatives fall to RESPONSE_UNKNOWN,
     * because Java truncates toward zero and -4002 gives -4.
     */
    public static int serverResponseType(int code) {
        int response;
        switch (code / 1000) {
            case 5:
                response = RESPONSE_CLIENT_ERROR;
                break;
            case 4:
                response = RESPONSE_USER_ERROR;
                break;
            case 3:
                response = RESPONSE_SYSTEM_ERROR;
                break;
            case 2:
                response = RESPONSE_SUCCESS;
                break;
            default:
                response = RESPONSE_UNKNOWN;
                break;
        }
        return response;
    }

    /**
     * Uses the same thousands split as serverResponseType and hands the whole code on; for example
     * 5003 goes to clientError, where 5003 % 1000 = 3 gives NO_INTERNET_ACCESS.
     */
    public static String serverCodeMapper(int code) {
        String response;
        switch (code / 1000) {
            case 5:
                response = clientError(code);
                break;
            case 4:
                response = userError(code);
                break;
            case 3:
                response = systemError(code);
                break;
            case 2:
                response = successResponse(code);
                break;
            default:
                response = UNKNOWN_MESSAGE;
                break;
        }
        return response;
    }

    /**
     * Only remainders 2 and 3 have messages here; any other 5xxx code yields UNKNOWN_MESSAGE.
     */
    private static String clientError(int code) {
        String response;
        switch (code % 1000) {
            case 2:
                response = NO_NETWORK_CONNECT;
                break;
            case 3:
                response = NO_INTERNET_ACCESS;
                break;
            default:
                response = UNKNOWN_MESSAGE;
                break;
        }
        return response;
    }

    /**
     * Remainders 1 to 3 line up with CODE_TOKEN_NOT_FOUND, CODE_NO_AD_AVAILABLE and
     * CODE_NO_AD_READY (4001 to 4003).
     */
    private static String userError(int code) {
        String response;
        switch (code % 1000) {
            case 1:
                response = TOKEN_NOT_FOUND;
                break;
            case 2:
                response = NO_Ad_AVAILABLE;
                break;
            case 3:
                response = NO_Ad_READY;
                break;
            default:
                response = UNKNOWN_MESSAGE;
                break;
        }
        return response;
    }

    /**
     * Maps 3001, 3002 and 3003 to the database, bad request and device id messages; other 3xxx
     * codes give UNKNOWN_MESSAGE.
     */
    private static String systemError(int code) {
        String response;
        switch (code % 1000) {
            case 1:
                response = DB_NOT_AVAILABLE;
                break;
            case 2:
                response = BAD_REQUEST;
                break;
            case 3:
                response = DEVICE_ID_NOT_FOUND;
                break;
            default:
                response = UNKNOWN_MESSAGE;
                break;
        }
        return response;
    }

    /**
     * The switch has only a default branch, so every code in the 2000 to 2999 range maps to
     * SUCCESS_MESSAGE.
     */
    private static String successResponse(int code) {
        String response;
        switch (code) {
            default:
                response = SUCCESS_MESSAGE;
                break;
        }
        return response;
    }

}
