package app.ahelp;

/**
 * Thrown when AHelp is used before its Builder has built it.
 */
public class InitialException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it; the message is all it carries.
     */
    public InitialException(String message) {
        super(message);
    }
}
