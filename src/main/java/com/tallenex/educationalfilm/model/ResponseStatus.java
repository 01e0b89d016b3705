/*
 * Enumerates four response states, each able to carry a user-facing message. Enum constants are
 * single shared instances, so a message set or cached on one constant is seen by every later
 * caller.
 */
package com.tallenex.educationalfilm.model;

import android.content.Context;
import android.text.TextUtils;

import com.tallenex.educationalfilm.R;

public enum ResponseStatus {
    RECEIVED,
    NO_CONNECTION,
    BAD_RESPONSE,
    EMPTY_RESPONSE
    ;

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns a message that is already set. Otherwise it returns an empty string when there is no
     * Context, and with a Context it loads the matching string resource, stores it on the constant
     * and returns it. RECEIVED matches no case and returns its current null or empty message.
     */
    public String getErrorMessage(Context context) {
        String message;
        if (!TextUtils.isEmpty(this.message)) {
            message = this.message;
        } else if (context == null) {
            message = "";
        } else {
            switch (this) {
                case NO_CONNECTION:
                    this.message = context.getString(R.string.error_connection);
                    break;
                case BAD_RESPONSE:
                    this.message = context.getString(R.string.error_response);
                    break;
                case EMPTY_RESPONSE:
                    this.message = context.getString(R.string.error_response_empty);
                    break;
                default:
                    break;
            }
            message = this.message;
        }
        return message;
    }
}
