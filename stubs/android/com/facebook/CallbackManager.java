// Stands in for com.facebook.CallbackManager (sign-in stand-in). A result of the stand-in sign-in
// screen that LoginButton starts reaches the registered callback: with an "email" extra (and
// "name", "token") it is a success, without one a cancel.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

public interface CallbackManager {
    int LOGIN_REQUEST_CODE = 64206;

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new Registry();
        }
    }

    final class Registry implements CallbackManager {
        private FacebookCallback<LoginResult> callback;

        public void register(FacebookCallback<LoginResult> callback) {
            this.callback = callback;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != LOGIN_REQUEST_CODE || callback == null) return false;
            if (data == null || data.getStringExtra("email") == null) {
                callback.onCancel();
            } else {
                String token = data.getStringExtra("token");
                callback.onSuccess(new LoginResult(new AccessToken(token, "fb-" + token,
                        data.getStringExtra("name"), data.getStringExtra("email"))));
            }
            return true;
        }
    }
}
