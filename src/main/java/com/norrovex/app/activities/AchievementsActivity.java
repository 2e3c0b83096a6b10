/*
 * Shows the achievements layout and nothing more; it sets no listeners and keeps no state.
 */
package com.norrovex.app.activities;

import android.os.Bundle;

import com.norrovex.app.R;

public final class AchievementsActivity extends androidx.appcompat.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievements);
    }
}
