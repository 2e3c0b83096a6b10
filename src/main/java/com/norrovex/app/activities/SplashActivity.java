/*
 * Waits 100 ms after each resume, then opens the home screen for a signed-in user or the login
 * screen otherwise, and finishes itself. The navigation is a single Runnable posted on a Handler
 * in onResume and removed in onPause, onStop and onDestroy. Leaving the screen before the delay
 * therefore cancels it, and coming back posts it again.
 */
package com.norrovex.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.norrovex.app.App;
import com.norrovex.app.R;

public final class SplashActivity extends BaseActivity {
    private final Handler handler;
    private final Runnable navigateRunnable;

    public SplashActivity() {
        super();
        // Created while the activity is constructed, so it posts to that thread's looper.
        this.handler = new Handler();
        // Opens the home screen for a signed-in user, the login screen otherwise
        this.navigateRunnable = new Runnable() {
            @Override  // java.lang.Runnable
            public final void run() {
                if (App.instance.getHelper().getUser() != null) {
                    final Activity activity = SplashActivity.this;
                    activity.startActivity(HomeActivity.HomeCompanion.createIntent(activity));
                }
                else {
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                }
                // Finishing takes the splash off the back stack, so pressing back does not return
                // to it.
                SplashActivity.this.finish();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            if (window != null) {
                // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS (0x80000000), which the
                // window needs before setStatusBarColor takes effect.
                window.addFlags(Integer.MIN_VALUE);
            }
            Window window2 = getWindow();
            if (window2 != null) {
                window2.setStatusBarColor(ContextCompat.getColor(this, R.color.colorThemeDarkRed));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacks(this.navigateRunnable);
    }

    @Override
    protected void onPause() {
        this.handler.removeCallbacks(this.navigateRunnable);
        super.onPause();
    }

    @Override
    protected void onResume() {
        this.handler.postDelayed(this.navigateRunnable, 100L);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.handler.removeCallbacks(this.navigateRunnable);
    }
}
