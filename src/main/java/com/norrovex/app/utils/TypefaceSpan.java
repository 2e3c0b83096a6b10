package com.norrovex.app.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Applies the typeface to both the measure and draw paints, so line metrics match the drawn
 * glyphs.
 */
public class TypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public TypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        applyCustomTypeFace(p, typeface);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyCustomTypeFace(tp, typeface);
    }

    /**
     * Apply a custom typeface
     *
     * @param paint
     *          paint to apply the custom typeface to
     *
     * @param tf
     *          typeface to apply
     */
    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        paint.setTypeface(tf);
    }
}
