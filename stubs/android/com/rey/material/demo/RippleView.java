// Replacement for RippleView of the rey5137 material demo app, which no registry serves (the
// library's package holds no com.rey.material.demo classes); written from its callers here.
// A RelativeLayout that, when tapped, draws a ripple spreading from the touch point and, once the
// ripple has played, tells its listener. Without a listener it takes no clicks, so that as a list
// row it leaves them to the list.
package com.rey.material.demo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RippleView extends RelativeLayout {
    private static final int RIPPLE_DURATION = 300;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener onRippleCompleteListener;
    private float rippleX = -1, rippleY = -1;
    private long rippleStart = -1;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        ripplePaint.setColor(0x33000000);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        onRippleCompleteListener = listener;
        setClickable(listener != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            rippleX = event.getX();
            rippleY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (rippleX < 0) {
            rippleX = getWidth() / 2f;
            rippleY = getHeight() / 2f;
        }
        rippleStart = SystemClock.uptimeMillis();
        invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                rippleStart = -1;
                rippleX = rippleY = -1;
                invalidate();
                if (onRippleCompleteListener != null) {
                    onRippleCompleteListener.onComplete(RippleView.this);
                }
            }
        }, RIPPLE_DURATION);
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (rippleStart >= 0) {
            float progress = Math.min(1f, (SystemClock.uptimeMillis() - rippleStart) / (float) RIPPLE_DURATION);
            canvas.drawCircle(rippleX, rippleY, progress * (float) Math.hypot(getWidth(), getHeight()), ripplePaint);
            if (progress < 1f) {
                postInvalidateOnAnimation();
            }
        }
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
