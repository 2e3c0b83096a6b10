// Stands in for com.facebook.login.widget.LoginButton (sign-in stand-in). A click starts the
// stand-in sign-in screen (action com.facebook.LOGIN) for a result under
// CallbackManager.LOGIN_REQUEST_CODE; the caller hands that result to its CallbackManager.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> ((Activity) getContext()).startActivityForResult(
                new Intent(ACTION_LOGIN), CallbackManager.LOGIN_REQUEST_CODE));
    }

    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(callback);
    }
}
