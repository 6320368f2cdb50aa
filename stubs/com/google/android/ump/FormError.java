// Stand-in for the Google User Messaging Platform SDK (not served by any registry): consent is never required.
package com.google.android.ump;

public class FormError {
    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
