// Stand-in for com.thebluealliance:spectrum's SpectrumDialog. The Maven Central AAR (0.7.1) is built on
// the old support library (android.support.v4 DialogFragment), which cannot be shown from androidx.
package com.thebluealliance.spectrum;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** A dialog of colour swatches; the chosen colour is reported on OK (or at once when dismissing on select). */
public class SpectrumDialog extends DialogFragment {

    public interface OnColorSelectedListener {
        void onColorSelected(boolean positiveResult, int color);
    }

    private int[] colors = new int[0];
    private int selectedColor = -1;
    private int outlineWidth = 0;
    private boolean dismissOnColorSelected = true;
    private CharSequence title;
    private OnColorSelectedListener listener;
    private boolean reported;

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        GridLayout grid = new GridLayout(context);
        // The grid always has four columns, while the real palette fits its column count to the
        // width unless a fixed count is set.
        grid.setColumnCount(4);
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);
        int margin = (int) (8 * density);
        final View[] swatches = new View[colors.length];
        for (int i = 0; i < colors.length; i++) {
            final int color = colors[i];
            View swatch = new View(context);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(params);
            swatch.setBackground(circle(color, color == selectedColor, density));
            swatch.setOnClickListener(v -> {
                selectedColor = color;
                for (int j = 0; j < swatches.length; j++) {
                    swatches[j].setBackground(circle(colors[j], colors[j] == selectedColor, density));
                }
                if (dismissOnColorSelected) {
                    report(true);
                    dismiss();
                }
            });
            swatches[i] = swatch;
            grid.addView(swatch);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(grid);
        if (title != null) builder.setTitle(title);
        if (!dismissOnColorSelected) {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> report(true));
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> report(false));
        }
        return builder.create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        report(false);
    }

    private void report(boolean positive) {
        if (reported) return;
        reported = true;
        if (listener != null) listener.onColorSelected(positive, selectedColor);
    }

    private GradientDrawable circle(int color, boolean selected, float density) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        if (selected) {
            drawable.setStroke((int) (Math.max(outlineWidth, 2) * density), Color.BLACK);
        }
        return drawable;
    }

    public static class Builder {
        private final Context context;
        /**
         * The Builder writes its settings straight into the fragment's fields, whereas the real
         * Builder keeps them in the fragment's arguments bundle, so a dialog the system recreates
         * here starts with no colours, no title and no listener.
         */
        private final SpectrumDialog dialog = new SpectrumDialog();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            dialog.title = title;
            return this;
        }

        public Builder setColors(int colorsResId) {
            dialog.colors = context.getResources().getIntArray(colorsResId);
            return this;
        }

        public Builder setColors(int[] colors) {
            dialog.colors = colors;
            return this;
        }

        public Builder setSelectedColor(int color) {
            dialog.selectedColor = color;
            return this;
        }

        public Builder setOutlineWidth(int width) {
            dialog.outlineWidth = width;
            return this;
        }

        public Builder setDismissOnColorSelected(boolean dismiss) {
            dialog.dismissOnColorSelected = dismiss;
            return this;
        }

        public Builder setOnColorSelectedListener(OnColorSelectedListener listener) {
            dialog.listener = listener;
            return this;
        }

        public SpectrumDialog build() {
            return dialog;
        }
    }
}
