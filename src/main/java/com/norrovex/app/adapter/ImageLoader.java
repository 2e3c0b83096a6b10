/*
 * Static helpers that fill list and detail views: they format numbers, dates and durations into
 * text views, and load images through the AppHelper singleton. The image loaders find an ImageView
 * and a ProgressBar among a parent's children, either by scanning or by fixed index. They show the
 * spinner, start the load, and hide the spinner in both Glide callbacks; on failure some of them
 * also put in a placeholder drawable. Each callback returns false, so Glide still applies its
 * default handling of the result. Most text setters first switch the text colour to white when the
 * app helper's isTheme() is true.
 */
package com.norrovex.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrovex.app.App;
import com.norrovex.app.R;
import com.norrovex.app.helper.AppHelper;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.github.curioustechizen.ago.RelativeTimeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageLoader {
    public static void setDurationText(TextView tv, long adjustment) {
        // White text is only set here, never reset, so a recycled view keeps whatever colour it
        // had when isTheme() is false.
        if (App.requireInstance().getHelper().isTheme()) {
            tv.setTextColor(ContextCompat.getColor(App.requireInstance(), R.color.colorWhite));
        }
        // Splits a count of seconds. For example, 3725 gives hour 1, min 2 and sec 5, which prints
        // as "01:02:05"; 125 gives hour 0 and prints as "02:05".
        long hour = adjustment / 3600;
        long min = adjustment % 3600 / 60;
        long sec = adjustment % 60;

        if (hour == 0) {
            tv.setText(String.format(Locale.US, "%02d:%02d", min, sec));
        } else {
            tv.setText(String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec));
        }
    }

    public static void setYearText(TextView tv, String avg_score) {
        if(App.requireInstance().getHelper().isTheme()) {
            tv.setTextColor(ContextCompat.getColor(App.requireInstance(), R.color.colorWhite));
        }
        // Empty or null input leaves the current text in place.
        if (TextUtils.isEmpty(avg_score))
            return;

        // Keeps only the year from a yyyy-MM-dd value; for example, "2019-07-14" becomes "2019".
        // Text that cannot be parsed leaves the view unchanged.
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        try {
            Date d = inputFormat.parse(avg_score);
            tv.setText(outputFormat.format(d));
        } catch (ParseException ignored) {
        }
    }

    public static void loadImageWithSpinner(ViewGroup parentView, String url) {
        ProgressBar spinner = null;
        ImageView img = null;

        // Keeps the first ImageView child, while each ProgressBar seen overwrites spinner. The
        // scan stops as soon as both are set.
        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (parentView.getChildAt(i) instanceof ProgressBar) {
                spinner = (ProgressBar) parentView.getChildAt(i);
            } else if (parentView.getChildAt(i) instanceof ImageView && img == null) {
                img = (ImageView) parentView.getChildAt(i);
            }
            if (img != null && spinner != null)
                break;
        }

        // The spinner is shown only when there is a URL to load; otherwise it is hidden at once.
        if (spinner != null) {
            if (!TextUtils.isEmpty(url))
                spinner.setVisibility(View.VISIBLE);
            else
                spinner.setVisibility(View.GONE);
        }
        final ProgressBar finalSpinner = spinner;
        if (img != null) {
            ImageView finalImg = img;
            AppHelper.INSTANCE.loadGroupIcon(img, url, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                  boolean isFirstResource) {
                    if (finalSpinner != null) {
                        finalSpinner.setVisibility(View.GONE);
                    }

                    // On failure, the placeholder drawable replaces whatever the image view
                    // showed.
                    finalImg.setImageResource(R.drawable.comment_placeholder);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                  DataSource dataSource, boolean isFirstResource) {
                    if (finalSpinner != null) {
                        finalSpinner.setVisibility(View.GONE);
                        return false;
                    }
                    return false;
                }
            });
        }
    }

    public static void loadImageRandomTint(ImageView iv, String url) {
        // An empty URL skips the load and gets the same random tint that a failed load gets.
        if (!TextUtils.isEmpty(url)) {
            AppHelper.INSTANCE.loadImageIntoView(iv, url, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                  boolean isFirstResource) {
                    Random rnd = new Random();
                    // Red stays at 255, and green and blue are random from 0 to 255; for example,
                    // draws of 10 and 200 give rgb(255, 10, 200). A new Random is created on each
                    // call.
                    iv.setColorFilter(Color.rgb(255, rnd.nextInt(256), rnd.nextInt(256)));
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                  DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
        } else {
            Random rnd = new Random();
            iv.setColorFilter(Color.rgb(255, rnd.nextInt(256), rnd.nextInt(256)));
        }
    }

    public static void loadImageWithOptionalSpinner(ViewGroup parentView, String url) {
        // Unlike loadImageWithSpinner, an empty URL returns before any view is touched, so the
        // spinner keeps its current visibility.
        if (TextUtils.isEmpty(url))
            return;
        ImageView img = null;
        ProgressBar spinner = null;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            // The ImageView test comes first here, but the result matches the other scans: the
            // first ImageView, and the last ProgressBar seen before the stop.
            if (parentView.getChildAt(i) instanceof ImageView && img == null) {
                img = (ImageView) parentView.getChildAt(i);
            } else if (parentView.getChildAt(i) instanceof ProgressBar) {
                spinner = (ProgressBar) parentView.getChildAt(i);
            }
            if (img != null && spinner != null)
                break;
        }

        if (img != null) {
            // The spinner is shown and tinted with colorGoogle only when an ImageView was found to
            // load into.
            if (spinner != null) {
                spinner.setVisibility(View.VISIBLE);
                // SRC_IN replaces the colour of the indeterminate drawable's visible pixels with
                // the tint.
                spinner.getIndeterminateDrawable().setColorFilter(
                        App.requireInstance().getResources().getColor(R.color.colorGoogle), PorterDuff.Mode.SRC_IN);
            }

            final ProgressBar finalSpinner1 = spinner;

            AppHelper.INSTANCE.loadImageIntoView(img, url, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                  boolean isFirstResource) {
                    // A failed load only hides the spinner; no placeholder is set, so the view
                    // keeps its previous content.
                    if (finalSpinner1 != null) {
                        finalSpinner1.setVisibility(ProgressBar.GONE);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                  DataSource dataSource, boolean isFirstResource) {
                    if (finalSpinner1 != null) {
                        finalSpinner1.setVisibility(ProgressBar.GONE);
                        return false;
                    }
                    return false;
                }
            });
        }

    }

    public static void loadGreyCircleImage(ViewGroup parentView, String url) {
        ProgressBar spinner = null;
        ImageView img = null;

        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (parentView.getChildAt(i) instanceof ProgressBar) {
                spinner = (ProgressBar) parentView.getChildAt(i);
            } else if (parentView.getChildAt(i) instanceof ImageView && img == null) {
                img = (ImageView) parentView.getChildAt(i);
            }
            if (img != null && spinner != null)
                break;
        }

        if(img != null){

            // The grey circle is the view's background, so it shows behind the image while loading
            // and behind a transparent result.
            img.setBackgroundResource(R.drawable.grey_circle);
        }

        // The spinner is shown even for an empty URL; it is hidden only when one of the load
        // callbacks runs.
        if (spinner != null) {
            spinner.setVisibility(ProgressBar.VISIBLE);
        }
        final ProgressBar finalSpinner = spinner;
        if (img != null) {
            ImageView finalImg = img;
            AppHelper.INSTANCE.loadImageWithPlaceholder(img, url, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                  boolean isFirstResource) {
                    if (finalSpinner != null) {
                        finalSpinner.setVisibility(View.GONE);
                    }

                    finalImg.setImageResource(R.drawable.comment_placeholder);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                  DataSource dataSource, boolean isFirstResource) {
                    if (finalSpinner != null) {
                        finalSpinner.setVisibility(View.GONE);
                        return false;
                    }
                    return false;
                }
            });
        }
    }

    public static void loadImageInActivity(ViewGroup parentView, String url, Activity activity) {
        // Requires child 0 to be an ImageView and child 1 a ProgressBar; any other layout fails on
        // these casts.
        ImageView img = (ImageView) parentView.getChildAt(0);
        ProgressBar spinner = (ProgressBar) parentView.getChildAt(1);

        img.setBackgroundResource(R.drawable.grey_circle);

        spinner.setVisibility(View.VISIBLE);

        final ImageView finalImg = img;
        // The activity is passed through to the helper along with the view and the listener.
        AppHelper.INSTANCE.loadImageForActivity(img, url, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                              boolean isFirstResource) {
                spinner.setVisibility(View.GONE);
                finalImg.setImageResource(R.drawable.comment_placeholder);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                              DataSource dataSource, boolean isFirstResource) {
                spinner.setVisibility(View.GONE);
                return false;
            }
        }, activity);
    }

    /**
     * Same steps as loadGreyCircleImage, except that the load goes through
     * loadRoundedImageForActivity with the activity and int_position passed on.
     */
    public static void loadImageInActivityAt(ViewGroup parentView, String url, Activity activity, int int_position) {
        ProgressBar spinner = null;
        ImageView img = null;

        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (parentView.getChildAt(i) instanceof ProgressBar) {
                spinner = (ProgressBar) parentView.getChildAt(i);
            } else if (parentView.getChildAt(i) instanceof ImageView && img == null) {
                img = (ImageView) parentView.getChildAt(i);
            }
            if (img != null && spinner != null)
                break;
        }
        final ImageView finalImg = img;
        if(finalImg != null){

            finalImg.setBackgroundResource(R.drawable.grey_circle);
        }

        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
        final ProgressBar finalSpinner = spinner;
        if (finalImg != null) {

            AppHelper.INSTANCE.loadRoundedImageForActivity(finalImg, url, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                  boolean isFirstResource) {
                    if (finalSpinner != null) {
                        finalSpinner.setVisibility(View.GONE);
                    }

                    // The placeholder replaces the image on failure, and the grey circle
                    // background set above stays behind it.
                    finalImg.setImageResource(R.drawable.comment_placeholder);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                  DataSource dataSource, boolean isFirstResource) {
                    if (finalSpinner != null) {
                        finalSpinner.setVisibility(View.GONE);
                        return false;
                    }
                    return false;
                }
            }, activity, int_position);
        }
    }

    public static void loadImageKeepingAnimation(ViewGroup parentView, String url, boolean keep) {
        ProgressBar spinner = null;
        ImageView img = null;

        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (parentView.getChildAt(i) instanceof ProgressBar) {
                spinner = (ProgressBar) parentView.getChildAt(i);
            } else if (parentView.getChildAt(i) instanceof ImageView && img == null) {
                img = (ImageView) parentView.getChildAt(i);
            }
            if (img != null && spinner != null)
                break;
        }
        if (spinner != null) {
            spinner.setVisibility(ProgressBar.VISIBLE);
            // The spinner is tinted with colorGoogle, as in loadImageWithOptionalSpinner, but here
            // it is shown without checking the URL.
            spinner.getIndeterminateDrawable().setColorFilter(
                    App.requireInstance().getResources().getColor(R.color.colorGoogle), PorterDuff.Mode.SRC_IN);
        }
        final ProgressBar finalSpinner1 = spinner;
        final ImageView finalImg = img;
        if (img != null) {
            AppHelper.INSTANCE.loadImageWithPlaceholder(img, url, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                  boolean isFirstResource) {
                    if (finalSpinner1 != null)
                        finalSpinner1.setVisibility(ProgressBar.GONE);

                    finalImg.setImageResource(R.drawable.comment_placeholder);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                  DataSource dataSource, boolean isFirstResource) {

                    // When keep is false, an animated result is stopped in the ready callback,
                    // before the callback returns.
                    if (!keep) {
                        // Only drawables that implement Animatable are stopped; a still image
                        // passes through untouched.
                        if (resource instanceof Animatable) {
                            Animatable animatable = (Animatable) resource;
                            animatable.stop();
                        }
                    }

                    if (finalSpinner1 != null) {
                        finalSpinner1.setVisibility(ProgressBar.GONE);
                        return false;
                    }
                    return false;
                }
            });
        }
    }

    public static void loadFirstChildImage(ViewGroup parentView, String url) {
        // An empty URL leaves both views as they are.
        if (TextUtils.isEmpty(url))
            return;
        // The views are taken by fixed index. getChildAt returns null for a missing index, so a
        // parent with fewer children skips the load or the spinner instead of failing.
        ImageView img = (ImageView) parentView.getChildAt(0);
        ProgressBar spinner = (ProgressBar) parentView.getChildAt(1);

        if (img != null) {
            if (spinner != null) {
                spinner.setVisibility(ProgressBar.VISIBLE);
                spinner.getIndeterminateDrawable().setColorFilter(
                        App.requireInstance().getResources().getColor(R.color.colorGoogle), PorterDuff.Mode.SRC_IN);
            }
            final ProgressBar finalSpinner = spinner;
            AppHelper.INSTANCE.loadImageIntoView(img, url, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                  boolean isFirstResource) {
                    if (finalSpinner != null) {
                        finalSpinner.setVisibility(ProgressBar.GONE);
                    }
                    // As in loadImageWithOptionalSpinner, failure only hides the spinner and sets
                    // no placeholder.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                  DataSource dataSource, boolean isFirstResource) {
                    if (finalSpinner != null) {
                        finalSpinner.setVisibility(ProgressBar.GONE);
                        return false;
                    }
                    return false;
                }
            });
        }
    }

    public static void setSelectedStyle(TextView tv, boolean isSelected) {
        // Sets colour and background together for each state, so a recycled view switches cleanly
        // between selected and unselected.
        if (isSelected) {
            tv.setTextColor(ContextCompat.getColor(tv.getContext(), R.color.md_blue_900));
            tv.setBackgroundResource(R.drawable.menu_item_selected_shape);
        } else {
            tv.setTextColor(ContextCompat.getColor(tv.getContext(), R.color.colorTextBlack));
            tv.setBackgroundResource(R.drawable.menu_item_shape);
        }
    }

    public static void setLikesText(TextView tv, long mLikes) {
        if (App.requireInstance().getHelper().isTheme()) {
            tv.setTextColor(ContextCompat.getColor(App.requireInstance(), R.color.colorWhite));
        }
        // Exactly 1 uses the singular like string; 0 and other values under 1000 use the plural
        // likes string.
        if(mLikes == 1){
            tv.setText(String.valueOf(mLikes) + " " + App.requireInstance().getString(R.string.like));
        }
        else if (mLikes >= 1000000){
            // For example, 2,500,000 gives 2.5f, which displays as "2.5M likes".
            float millions = mLikes/1000000f;
            String sRounded = String.valueOf(AppHelper.INSTANCE.roundFloat(millions,1));
            // A whole rounded value loses its ".0"; for example, if 2,000,000 rounds to 2.0, it
            // displays as "2M" and not "2.0M".
            if (sRounded.endsWith(".0"))
                sRounded = sRounded.substring(0, sRounded.length() - 2);
            tv.setText(sRounded + "M " + App.requireInstance().getString(R.string.likes));
        }
        else if (mLikes >= 1000){
            // For example, 1500 gives 1.5f, which displays as "1.5K likes"; 1000 gives "1K likes"
            // after the ".0" is cut.
            float thousands = mLikes/1000f;
            String sRounded = String.valueOf(AppHelper.INSTANCE.roundFloat(thousands,1));
            if (sRounded.endsWith(".0"))
                sRounded = sRounded.substring(0, sRounded.length() - 2);
            tv.setText(sRounded + "K " + App.requireInstance().getString(R.string.likes));
        }
        else{
            tv.setText(String.valueOf(mLikes) + " " + App.requireInstance().getString(R.string.likes));
        }
    }

    public static void setPlainText(TextView tv, String val) {
        if (App.requireInstance().getHelper().isTheme()) {
            tv.setTextColor(ContextCompat.getColor(App.requireInstance(), R.color.colorWhite));
        }
        // The text is set without a null check, so the view is filled exactly as given.
        tv.setText(val);
    }

    public static void setTruncatedText(TextView tv, String val) {
        if (App.requireInstance().getHelper().isTheme()) {
            tv.setTextColor(ContextCompat.getColor(App.requireInstance(), R.color.colorWhite));
        }
        // Strings longer than 25 characters keep their first 25 characters and get "..." appended,
        // so 30 characters display as 28. Null, empty and shorter strings are set unchanged.
        if (!TextUtils.isEmpty(val) && val.length() > 25)
            tv.setText(val.substring(0, 25) + "...");
        else
            tv.setText(val);
    }

    public static void setTimeAgo(RelativeTimeTextView tv, String val) {
        if (App.requireInstance().getHelper().isTheme()) {
            tv.setTextColor(ContextCompat.getColor(App.requireInstance(), R.color.colorWhite));
        }
        try {
            // A value with whitespace is parsed as a date with a time by parseDateTime; a value
            // without whitespace is parsed as a date only by parseDate.
            if (StringUtils.containsWhitespace(val)) {
                // The parsed time passes through clampToCurrentTime before it becomes the
                // reference time for the relative label.
                tv.setReferenceTime(AppHelper.INSTANCE.clampToCurrentTime(
                        AppHelper.INSTANCE.parseDateTime(val).getTime()));

            } else {
                tv.setReferenceTime(AppHelper.INSTANCE.clampToCurrentTime(
                        AppHelper.INSTANCE.parseDate(val).getTime()));

            }

        } catch (Exception e) {
            // Any failure in parsing or clamping is logged, and the previous reference time stays.
            Log.e(ImageLoader.class.getSimpleName(), "setTimeAgo: " + e.getMessage());
        }
    }

    public static void setYoutubeTimeAgo(RelativeTimeTextView tv, String val) {
        if (App.requireInstance().getHelper().isTheme()) {
            tv.setTextColor(ContextCompat.getColor(App.requireInstance(), R.color.colorWhite));
        }
        try {
            // Always parses with parseIsoDateTime, with no whitespace check as in setTimeAgo.
            tv.setReferenceTime(AppHelper.INSTANCE.clampToCurrentTime(
                    AppHelper.INSTANCE.parseIsoDateTime(val).getTime()));

        } catch (Exception e) {
            Log.e(ImageLoader.class.getSimpleName(), "setYoutubeTimeAgo: " + e.getMessage());
        }
    }

    public static void setViewsText(TextView tv, long mViews) {
        if (App.requireInstance().getHelper().isTheme()) {
            tv.setTextColor(ContextCompat.getColor(App.requireInstance(), R.color.colorWhite));
        }
        // Uses the same thresholds and ".0" trimming as setLikesText, with the View and Views
        // strings; for example, 12,300 gives "12.3K Views".
        if(mViews == 1){
            tv.setText(String.valueOf(mViews) + " " + App.requireInstance().getString(R.string.View));
        }
        else if (mViews >= 1000000){
            float millions = mViews/1000000f;
            String sRounded = String.valueOf(AppHelper.INSTANCE.roundFloat(millions,1));
            if (sRounded.endsWith(".0"))
                sRounded = sRounded.substring(0, sRounded.length() - 2);
            tv.setText(sRounded + "M " + App.requireInstance().getString(R.string.Views));
        }
        else if (mViews >= 1000){
            float thousands = mViews/1000f;
            String sRounded = String.valueOf(AppHelper.INSTANCE.roundFloat(thousands,1));
            if (sRounded.endsWith(".0"))
                sRounded = sRounded.substring(0, sRounded.length() - 2);
            tv.setText(sRounded + "K " + App.requireInstance().getString(R.string.Views));
        }
        else{
            tv.setText(String.valueOf(mViews) + " " + App.requireInstance().getString(R.string.Views));
        }
    }
}
