package app.ahelp;

import android.text.TextUtils;

import java.util.List;

class SqlUtils {

    /**
     * @return " IN (1,2,3)", to follow a column name in a where clause
     */
    static String in(List<Integer> ids) {
        // Integers need no quoting, so the ids go into the SQL as they are.
        return " IN (" + TextUtils.join(",", ids) + ")";
    }
}
