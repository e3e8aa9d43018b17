/*
 * Stand-in for Google Play services' sign-in (play-services-auth is not served here): only the
 * members Nudge calls. Signing in always succeeds with one local account; signing out forgets it.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class GoogleSignIn {
    static final String LOCAL_EMAIL = "utilisateur@nudge.local";
    private static final String KEY = "signed_in_email";

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity.getApplicationContext());
    }

    /** The account signed in on this device, or null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = store(context).getString(KEY, null);
        return email == null ? null : new GoogleSignInAccount(new Account(email, "com.google"));
    }

    static void setSignedIn(Context context, boolean signedIn) {
        SharedPreferences.Editor editor = store(context).edit();
        if (signedIn) editor.putString(KEY, LOCAL_EMAIL); else editor.remove(KEY);
        editor.commit();
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
