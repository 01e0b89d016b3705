/*
 * Static logging helpers with levels ordered from NONE to VERBOSE. printLog, both Log overloads
 * and LogHttpError all end in the three-argument Log, whose body is empty, so these calls produce
 * no output.
 */
package app.ahelp;

class AHelpLog {

    private static final boolean LOG_ENABLE = true;
    private static LOG_LEVEL visualLogLevel = LOG_LEVEL.NONE;
    private static LOG_LEVEL logCatLevel = LOG_LEVEL.WARN;

    public static void printLog(LOG_LEVEL log_level, String message) {
        Log(log_level, message, null);
    }

    @SuppressWarnings({"WeakerAccess", "UnusedParameters"})
    public enum LOG_LEVEL {
        NONE,
        FATAL,
        ERROR,
        WARN,
        INFO,
        DEBUG,
        VERBOSE
    }

    public static void Log(LOG_LEVEL level, String message) {
        Log(level, message, null);
    }

    public static void Log(LOG_LEVEL logCatCurrentLevel, String message, Throwable throwable) {
    }

    public static void LogHttpError(String errorString, int statusCode, Throwable throwable, String errorResponse) {
        String jsonError = "";
        // A response body, when present, sits on its own line between newlines; a null body adds
        // nothing, so a 404 reads "HTTP code: 404 " followed by errorString.
        if (errorResponse != null)
            jsonError = "\n" + errorResponse + "\n";

        AHelpLog.Log(AHelpLog.LOG_LEVEL.WARN, "HTTP code: " + statusCode + " " + errorString + jsonError, throwable);
    }

}
