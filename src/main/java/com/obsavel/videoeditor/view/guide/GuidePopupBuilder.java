package com.obsavel.videoeditor.view.guide;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obsavel.videoeditor.view.guide.listener.GuideListeners;
import com.obsavel.videoeditor.view.guide.position.GuideOffset;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-run guide: a dimmed overlay over the activity's content that frames one view at a time
 * with a text below it (or above it when there is no room below), shifted by the step's
 * GuideOffset. A tap on the frame runs that step's listener; next() moves to the following step;
 * remove() takes the overlay away.
 */
public class GuidePopupBuilder {
    private static class Step {
        View target;
        int textId;
        View.OnClickListener listener;
        GuideOffset offset;
    }

    private final Activity activity;
    private final List<Step> steps = new ArrayList<Step>();
    private boolean autoRemove = true;
    private boolean intercept = false;
    private boolean nextEnabled = false;
    private GuideListeners.OnRemoveListener removeListener;
    private GuideListeners.OnNextListener nextListener;
    private Overlay overlay;
    private int current = -1;

    public GuidePopupBuilder(Activity activity) {
        this.activity = activity;
    }

    /** true: a tap outside the highlight removes the guide. */
    public GuidePopupBuilder setAutoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    /** true: the overlay swallows touches outside the highlight instead of passing them on. */
    public GuidePopupBuilder setIntercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    /** Lets next() step through the highlights; without it the guide shows only the first. */
    public GuidePopupBuilder enableNext() {
        this.nextEnabled = true;
        return this;
    }

    /** shape: the frame is a rounded rectangle whatever the caller passes (it passes 2). */
    public GuidePopupBuilder addHighlight(View target, int textId, View.OnClickListener listener,
                                          GuideOffset offset, int shape) {
        Step step = new Step();
        step.target = target;
        step.textId = textId;
        step.listener = listener;
        step.offset = offset;
        steps.add(step);
        return this;
    }

    public GuidePopupBuilder setOnRemoveListener(GuideListeners.OnRemoveListener listener) {
        this.removeListener = listener;
        return this;
    }

    public GuidePopupBuilder setOnNextListener(GuideListeners.OnNextListener listener) {
        this.nextListener = listener;
        return this;
    }

    /** Adds the overlay on the first highlight. */
    public void show() {
        if (isShowing() || steps.isEmpty() || activity.isFinishing()) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        overlay = new Overlay();
        content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showStep(0);
    }

    public boolean isShowing() {
        return overlay != null && overlay.getParent() != null;
    }

    public boolean hasNext() {
        return nextEnabled && current + 1 < steps.size();
    }

    /** Moves to the following highlight and tells the OnNextListener; on the last one, removes. */
    public void next() {
        if (!isShowing()) {
            return;
        }
        if (!hasNext()) {
            remove();
            return;
        }
        showStep(current + 1);
        if (nextListener != null) {
            nextListener.onNext();
        }
    }

    /** Takes the overlay off the screen and tells the OnRemoveListener. */
    public void remove() {
        if (!isShowing()) {
            return;
        }
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
        current = -1;
        if (removeListener != null) {
            removeListener.onRemove();
        }
    }

    private void showStep(int index) {
        current = index;
        final Step step = steps.get(index);
        overlay.text.setText(step.textId);
        GradientDrawable frameShape = new GradientDrawable();
        frameShape.setCornerRadius(dp(6));
        frameShape.setColor(0x33FFFFFF);
        frameShape.setStroke((int) dp(2), 0xFFFFFFFF);
        overlay.frame.setBackground(frameShape);
        overlay.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (step.listener != null) {
                    step.listener.onClick(step.target);
                }
            }
        });
        overlay.requestLayout();
    }

    private float dp(float value) {
        return value * activity.getResources().getDisplayMetrics().density;
    }

    /** Lays the frame over the current target and the text next to it. */
    private class Overlay extends FrameLayout {
        final View frame;
        final TextView text;

        Overlay() {
            super(activity);
            setBackgroundColor(0x99000000);
            frame = new View(activity);
            text = new TextView(activity);
            text.setTextColor(0xFFFFFFFF);
            text.setTextSize(16);
            text.setGravity(Gravity.CENTER);
            int pad = (int) dp(12);
            text.setPadding(pad, pad, pad, pad);
            addView(frame, new LayoutParams(0, 0));
            addView(text, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (autoRemove) {
                        remove();
                    }
                }
            });
        }

        @Override
        public boolean onTouchEvent(android.view.MotionEvent event) {
            boolean handled = super.onTouchEvent(event);
            return intercept || autoRemove ? handled : false;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (current < 0) {
                return;
            }
            Step step = steps.get(current);
            int[] self = new int[2];
            int[] target = new int[2];
            getLocationInWindow(self);
            step.target.getLocationInWindow(target);
            int l = target[0] - self[0];
            int t = target[1] - self[1];
            int r = l + step.target.getWidth();
            int b = t + step.target.getHeight();
            frame.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
            frame.layout(l, t, r, b);
            int offset = (int) dp(step.offset == null ? 0 : step.offset.offset);
            int textW = Math.min(text.getMeasuredWidth(), getWidth());
            int textH = text.getMeasuredHeight();
            int textLeft = Math.max(0, Math.min(getWidth() - textW, (l + r - textW) / 2));
            int textTop = b + offset;
            if (textTop + textH > getHeight()) {
                textTop = t - offset - textH;
            }
            textTop = Math.max(0, textTop);
            text.layout(textLeft, textTop, textLeft + textW, textTop + textH);
        }
    }
}
