/*
 * Holds the fixed strings AHelp uses for its own screen-view and exception events, as three enums
 * of category, action and label values. Each constant carries its string, read back through
 * getValue, and the category and action enums can also tell whether a given string is one of
 * theirs.
 */
package app.ahelp;

/**
 * The categories, actions and labels that AHelp keeps for its own events (screen views and exceptions).
 */
class EventKeys {

    enum ReserveCatValue {
        SCREEN_CAT("ahelp_screen"),
        EXCEPTION_CAT("ahelp_exception");

        private final String value;

        ReserveCatValue(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }

        /**
         * Scans every constant in turn. A null category matches none, since equals(null) is false,
         * so the result is false.
         */
        static boolean isCategoryReserved(String category) {
            for (ReserveCatValue reserved : values())
                if (reserved.value.equals(category)) return true;
            return false;
        }
    }

    enum ReserveActionValue {
        SCREEN_ACTION("ahelp_screen_view"),
        EXCEPTION_ACTION("ahelp_exception");

        private final String value;

        ReserveActionValue(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }

        static boolean isActionReserved(String action) {
            for (ReserveActionValue reserved : values())
                if (reserved.value.equals(action)) return true;
            return false;
        }
    }

    enum ReserveLabelValue {
        SCREEN_LABEL("ahelp_screen_name"),
        EXCEPTION_LABEL("ahelp_stack_trace");

        private final String value;

        ReserveLabelValue(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }
    }
}
