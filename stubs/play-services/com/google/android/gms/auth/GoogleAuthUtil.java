/*
 * Stand-in for play-services-auth's GoogleAuthUtil, as the Drive client's GoogleAccountCredential
 * calls it: a token for the account signed in through the GoogleSignIn stand-in, refused otherwise.
 */
package com.google.android.gms.auth;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {}

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !account.getEmail().equals(accountName)) {
            throw new GoogleAuthException("Compte non connecté : " + accountName);
        }
        return "local-token:" + accountName;
    }

    public static void clearToken(Context context, String token) {}
}
