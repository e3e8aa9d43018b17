/* Stand-in for play-services-auth's exception type (see GoogleAuthUtil). */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
