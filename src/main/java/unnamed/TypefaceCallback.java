/*
 * Forwards a font lookup's result to a TypefaceApplier. When retrieval fails, it applies the
 * fallback typeface given at construction instead. Once cancel has been called, neither outcome
 * reaches the applier.
 */
package unnamed;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class TypefaceCallback extends TextAppearanceFontCallback {
    /**
     * Interface for a callback when a Typeface has been retrieved.
     */
    public interface TypefaceApplier {
        /**
         * Apply the retrieved typeface
         * @param typeface  the loaded typeface
         */
        void apply(Typeface typeface);
    }

    private final Typeface typeface;
    private final TypefaceApplier callback;

    private boolean cancelled;

    public TypefaceCallback(TypefaceApplier callback, Typeface typeface) {
        this.typeface = typeface;
        this.callback = callback;
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        // The reason code is ignored, so every failure applies the same fallback.
        applyTypeface(typeface);
    }

    @Override
    public void onFontRetrieved(Typeface tf, boolean isCached) {
        // isCached doesn't affect what is applied.
        applyTypeface(tf);
    }

    private void applyTypeface(Typeface tf) {
        // After cancel, both success and failure are silently dropped.
        if (!cancelled) {
            callback.apply(tf);
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
