// Stands in for com.github.kshitij-jain:instalike (JitPack only): the heart that pops up over a
// double-tapped post.
package com.github.kshitij_jain.instalike;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class InstaLikeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float scale = 0f;

    public InstaLikeView(Context context) {
        this(context, null);
    }

    public InstaLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /** Plays the like animation: the heart grows, then fades out. */
    public void c() {
        setVisibility(VISIBLE);
        scale = 0f;
        setAlpha(1f);
        animate().cancel();
        animate().setDuration(400).setUpdateListener(a -> {
            scale = a.getAnimatedFraction();
            invalidate();
        }).withEndAction(() -> animate().alpha(0f).setDuration(300).setUpdateListener(null).start()).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = Math.min(getWidth(), getHeight()) / 4f * scale;
        if (r <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawCircle(cx - r / 2, cy - r / 3, r / 1.6f, paint);
        canvas.drawCircle(cx + r / 2, cy - r / 3, r / 1.6f, paint);
        android.graphics.Path p = new android.graphics.Path();
        p.moveTo(cx - r * 1.1f, cy - r / 6);
        p.lineTo(cx + r * 1.1f, cy - r / 6);
        p.lineTo(cx, cy + r);
        p.close();
        canvas.drawPath(p, paint);
    }
}
