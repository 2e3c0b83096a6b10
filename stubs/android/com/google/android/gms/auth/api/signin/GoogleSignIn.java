// Stands in for com.google.android.gms.auth.api.signin.GoogleSignIn (sign-in stand-in). The
// account comes from the result intent's extras "email", "displayName", "idToken", "photoUrl";
// without them from the system properties norrovex.google.email / .name / .token, as a setting.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * Kept only in memory from the last successful result, unlike the real client, which restores
     * a signed-in account from storage after a restart.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        String name = data == null ? null : data.getStringExtra("displayName");
        String token = data == null ? null : data.getStringExtra("idToken");
        String photo = data == null ? null : data.getStringExtra("photoUrl");
        if (TextUtils.isEmpty(email)) {
            email = System.getProperty("norrovex.google.email");
            name = System.getProperty("norrovex.google.name");
            token = System.getProperty("norrovex.google.token");
        }
        if (TextUtils.isEmpty(email)) {
            // 12501 is SIGN_IN_CANCELLED.
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        signedIn = new GoogleSignInAccount(email, name, token, photo == null ? null : Uri.parse(photo));
        return Tasks.forResult(signedIn);
    }
}
