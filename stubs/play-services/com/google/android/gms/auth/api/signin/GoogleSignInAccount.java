/* Stand-in for play-services-auth's signed-in account (see GoogleSignIn). */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public final class GoogleSignInAccount {
    private final Account account;

    GoogleSignInAccount(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Gives the account name even without requestEmail, unlike the real class, which then returns
     * null.
     */
    public String getEmail() {
        return account.name;
    }
}
