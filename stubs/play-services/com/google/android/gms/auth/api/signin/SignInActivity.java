/* Stand-in for play-services-auth's sign-in screen (see GoogleSignIn): signs in at once. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignIn.setSignedIn(this, true);
        setResult(RESULT_OK);
        finish();
    }
}
