/*
 * Binds each settings row and its checkbox to a preference on App.instance.getHelper(), and
 * recolours the screen for the stored theme flag. A checkbox click stores the state the checkbox
 * has already toggled to. A row click flips the checkbox in code and then stores the new value, so
 * both paths keep the view and the preference in step. The theme row flips the theme flag, reports
 * RESULT_OK to the caller and reapplies every colour through applyTheme. Rows tied to an account
 * are removed when no user is signed in.
 */
package com.norrovex.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.norrovex.app.App;
import com.norrovex.app.R;

import unnamed.ActivitySettingsBinding;

public class SettingsActivity extends BaseActivity {
    /**
     * Set first thing in onCreate; every toggle and applyTheme dereference it.
     */
    private ActivitySettingsBinding binding;

    /**
     * Row handler for the account-only extra option. It flips the checkbox by hand, because a row
     * click does not toggle it, then saves the new state as the comment alert preference.
     */
    private void toggleUserExtraOption(final View view) {
        if (this.binding.userExtraCheckBox.isChecked()) {
            this.binding.userExtraCheckBox.setChecked(false);
        }
        else {
            this.binding.userExtraCheckBox.setChecked(true);
        }
        App.instance.getHelper().setCommentAlert(this.binding.userExtraCheckBox.isChecked());
    }

    /**
     * Row handler for the extra option; after the same flip, the new state is saved as the
     * auto-load preference.
     */
    private void toggleExtraOption(final View view) {
        if (this.binding.extraOptionCheckBox.isChecked()) {
            this.binding.extraOptionCheckBox.setChecked(false);
        }
        else {
            this.binding.extraOptionCheckBox.setChecked(true);
        }
        App.instance.getHelper().setAutoLoad(this.binding.extraOptionCheckBox.isChecked());
    }

    /**
     * Flips the stored theme flag and redraws at once, so the screen changes without being
     * restarted.
     */
    private void toggleTheme(final View view) {
        if (!App.instance.getHelper().isTheme()) {
            App.instance.getHelper().setTheme(true);
        }
        else {
            App.instance.getHelper().setTheme(false);
        }
        // -1 is RESULT_OK; it tells the launching screen that the theme changed so it can restyle
        // itself.
        this.setResult(-1);
        this.applyTheme();
    }

    /**
     * Builds an explicit intent for this screen with no extras; nothing is passed in.
     */
    public static Intent createIntent(final Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    /**
     * Sets every background, text and divider colour by hand for the current flag, so a view left
     * out here keeps its previous colour after a toggle.
     */
    private void applyTheme() {
        if (App.instance.getHelper().isTheme()) {
            // When the flag is set: black panels with a dark red accent, white text and plain
            // colorText dividers.
            this.setTheme(R.style.AppThemeEnable);
            this.binding.headerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack));
            this.binding.accentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeDarkRed));
            this.binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack));
            this.binding.titleText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            this.binding.headingText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            this.binding.summaryText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            this.binding.detailText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            this.binding.labelText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            this.binding.captionText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            this.binding.footerText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            this.binding.noteText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            this.binding.infoText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            this.binding.versionText.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            this.binding.headerDivider.setBackgroundColor(ContextCompat.getColor(this, R.color.colorText));
            this.binding.userOptionsDivider.setBackgroundColor(ContextCompat.getColor(this, R.color.colorText));
            this.binding.optionsDivider.setBackgroundColor(ContextCompat.getColor(this, R.color.colorText));
            this.binding.extraDivider.setBackgroundColor(ContextCompat.getColor(this, R.color.colorText));
            this.binding.footerDivider.setBackgroundColor(ContextCompat.getColor(this, R.color.colorText));
        }
        else {
            // When the flag is clear: dark red header, black accent, white content, black text,
            // and the settings_divider drawable for the dividers.
            this.setTheme(R.style.AppTheme);
            this.binding.headerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeDarkRed));
            this.binding.accentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack));
            this.binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
            this.binding.titleText.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
            this.binding.headingText.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
            this.binding.summaryText.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
            this.binding.detailText.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
            this.binding.noteText.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
            this.binding.labelText.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
            this.binding.captionText.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
            this.binding.footerText.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
            this.binding.infoText.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
            this.binding.versionText.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
            this.binding.headerDivider.setBackgroundResource(R.drawable.settings_divider);
            this.binding.userOptionsDivider.setBackgroundResource(R.drawable.settings_divider);
            this.binding.optionsDivider.setBackgroundResource(R.drawable.settings_divider);
            this.binding.extraDivider.setBackgroundResource(R.drawable.settings_divider);
            this.binding.footerDivider.setBackgroundResource(R.drawable.settings_divider);
        }
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            if (App.instance.getHelper().isTheme()) {
                this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorThemeBlack));
            }
            else {
                this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorThemeDarkRed));
            }
        }
    }

    private void onCloseClicked(final View view) {
        this.finish();
    }

    /**
     * Row handler for the account-only option; the new state is saved as the likes notification
     * preference.
     */
    private void toggleUserOption(final View view) {
        if (this.binding.userOptionCheckBox.isChecked()) {
            this.binding.userOptionCheckBox.setChecked(false);
        }
        else {
            this.binding.userOptionCheckBox.setChecked(true);
        }
        App.instance.getHelper().setLikesNoti(this.binding.userOptionCheckBox.isChecked());
    }

    /**
     * Row handler for the general option; the new state is saved as the message-sent sound
     * preference.
     */
    private void toggleOption(final View view) {
        if (this.binding.optionCheckBox.isChecked()) {
            this.binding.optionCheckBox.setChecked(false);
        }
        else {
            this.binding.optionCheckBox.setChecked(true);
        }
        App.instance.getHelper().setMessageSentSound(this.binding.optionCheckBox.isChecked());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        (this.binding = (ActivitySettingsBinding) DataBindingUtil.setContentView(this, R.layout.activity_settings)).closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                SettingsActivity.this.onCloseClicked(view);
            }
        });
        // Options tied to an account are hidden when nobody is signed in
        if (App.instance.getHelper().getUser() == null) {
            // 8 is View.GONE, so the hidden rows take no space instead of leaving blank gaps.
            this.binding.userOptionRow.setVisibility(8);
            this.binding.userExtraRow.setVisibility(8);
            this.binding.userOptionsDivider.setVisibility(8);
        }
        // Runs after the account rows are hidden and before the checkbox states load; it changes
        // colours only.
        this.applyTheme();
        // A checkbox click has already changed the checkbox's own state, so this listener only
        // stores it.
        this.binding.userOptionCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                App.instance.getHelper().setLikesNoti(((CheckBox) view).isChecked());
            }
        });
        this.binding.userOptionRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                SettingsActivity.this.toggleUserOption(view);
            }
        });
        // setChecked does not fire an OnClickListener, so loading the saved state here does not
        // write it back.
        this.binding.userOptionCheckBox.setChecked(App.instance.getHelper().getLikesNoti());
        this.binding.optionCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                App.instance.getHelper().setMessageSentSound(((CheckBox) view).isChecked());
            }
        });
        this.binding.optionRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                SettingsActivity.this.toggleOption(view);
            }
        });
        this.binding.optionCheckBox.setChecked(App.instance.getHelper().isMessageSentSound());
        this.binding.userExtraCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                App.instance.getHelper().setCommentAlert(((CheckBox) view).isChecked());
            }
        });
        this.binding.userExtraRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                SettingsActivity.this.toggleUserExtraOption(view);
            }
        });
        this.binding.userExtraCheckBox.setChecked(App.instance.getHelper().getCommentAlert());
        this.binding.extraOptionCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                App.instance.getHelper().setAutoLoad(((CheckBox) view).isChecked());
            }
        });
        this.binding.extraOptionRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                SettingsActivity.this.toggleExtraOption(view);
            }
        });
        this.binding.extraOptionCheckBox.setChecked(App.instance.getHelper().getAutoLoad());
        // The theme row has no checkbox; the current theme shows only through the colours that
        // applyTheme sets.
        this.binding.themeRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                SettingsActivity.this.toggleTheme(view);
            }
        });
        // The version label is a literal, so it has to be updated here by hand.
        this.binding.versionText.setText("1.50");
    }
}
