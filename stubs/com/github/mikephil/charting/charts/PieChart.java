// Stand-in for MPAndroidChart's PieChart (the chart library is not served here): a View that draws the
// slices of its PieData in their colours, proportionally over maxAngle degrees starting at the rotation
// angle (0 = three o'clock, clockwise), with the gap between slices and the selection shift of the data set,
// the hole and the transparent circle around it, optional value texts, entry labels, icons and legend, a tap
// highlight, drag rotation and animateY, which sweeps the slices open.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;
import java.util.Locale;

/**
 * Draws the data set's slices as arcs, taps highlight a slice, drags rotate the pie and animateY
 * sweeps the slices open; unlike MPAndroidChart, where PieChart is a ViewGroup, this one extends
 * View.
 */
public class PieChart extends View {

    private static final float TRANSPARENT_CIRCLE_PERCENT = 55f;
    private static final int TRANSPARENT_CIRCLE_ALPHA = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Description description = new Description();
    private final Legend legend = new Legend();

    private PieData data;
    private Highlight[] highlights;
    private boolean drawHole = true;
    private float holeRadiusPercent = 50f;
    private final int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private float rotationAngle = 270f;
    private float maxAngle = 360f;
    private boolean drawCenterText = true;
    private boolean drawEntryLabels = true;
    private boolean usePercentValues;
    private boolean highlightPerTapEnabled = true;
    private boolean rotationEnabled = true;
    private String noDataText = "No chart data available.";
    private float phase = 1f;

    private float downX, downY, downAngle, downRotation;
    private boolean dragged;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(12));
    }

    public void setData(PieData data) {
        this.data = data;
        highlights = null;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = normalize(angle);
    }

    public void setMaxAngle(float angle) {
        maxAngle = Math.max(90f, Math.min(360f, angle));
    }

    /** The app sets no centre text, so this only keeps the flag. */
    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Highlights the given entries (null clears); a highlighted slice is drawn shifted outward. */
    public void highlightValues(Highlight[] values) {
        highlights = values;
        invalidate();
    }

    /** Sweeps the slices open from the rotation angle over the given time. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phase = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null || set.getEntries().isEmpty()) {
            if (noDataText != null && !noDataText.isEmpty()) {
                textPaint.setColor(Color.GRAY);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        List<PieEntry> entries = set.getEntries();
        float total = total(entries);
        float radius = radius(set);
        float cx = centerX(), cy = centerY();
        int visible = 0;
        for (PieEntry e : entries) {
            if (e.getValue() != 0) visible++;
        }
        float gap = visible > 1 && radius > 0 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
        float shift = dp(set.getSelectionShift());

        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = sweep(entries.get(i), total);
            if (sweep > gap) {
                float mid = (float) Math.toRadians(angle + sweep / 2);
                float dx = 0, dy = 0;
                if (isHighlighted(i)) {
                    dx = (float) Math.cos(mid) * shift;
                    dy = (float) Math.sin(mid) * shift;
                }
                oval.set(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + gap / 2, sweep - gap, true, paint);
            }
            angle += sweep;
        }

        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(TRANSPARENT_CIRCLE_ALPHA);
            canvas.drawCircle(cx, cy, radius * TRANSPARENT_CIRCLE_PERCENT / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, paint);
        }

        // value texts, entry labels and icons in the middle of each slice (of the ring when there is a hole)
        float textRadius = drawHole ? radius * (1 + holeRadiusPercent / 100f) / 2 : radius * 0.7f;
        angle = rotationAngle;
        // Value texts are always white here, while MPAndroidChart data sets draw value text in
        // black unless a colour is set.
        textPaint.setColor(Color.WHITE);
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = sweep(e, total);
            if (sweep > 0) {
                double mid = Math.toRadians(angle + sweep / 2);
                float x = cx + (float) Math.cos(mid) * textRadius;
                float y = cy + (float) Math.sin(mid) * textRadius;
                if (set.isDrawValuesEnabled()) {
                    String value = usePercentValues
                            ? String.format(Locale.US, "%.1f %%", total == 0 ? 0 : e.getValue() / total * 100)
                            : String.format(Locale.US, "%.1f", e.getValue());
                    canvas.drawText(value, x, y, textPaint);
                }
                if (drawEntryLabels && e.getLabel() != null && !e.getLabel().isEmpty()) {
                    canvas.drawText(e.getLabel(), x, y + textPaint.getTextSize(), textPaint);
                }
                Drawable icon = e.getIcon();
                if (set.isDrawIconsEnabled() && icon != null) {
                    int ix = (int) (x + dp(set.getIconsOffset().x)), iy = (int) (y + dp(set.getIconsOffset().y));
                    int hw = icon.getIntrinsicWidth() / 2, hh = icon.getIntrinsicHeight() / 2;
                    icon.setBounds(ix - hw, iy - hh, ix + hw, iy + hh);
                    icon.draw(canvas);
                }
            }
            angle += sweep;
        }

        // Legend entries are stacked one per line upward from the bottom, and the pie is not made
        // smaller to leave room for them, whereas MPAndroidChart's default legend puts the entries
        // in one row at the bottom left beside the pie. The Description returned by getDescription
        // is never drawn, though the library draws its text at the bottom right by default.
        if (legend.isEnabled()) {
            drawLegend(canvas, set);
        }
    }

    // one line per labelled slice at the bottom left: a square in the slice's colour and the label
    private void drawLegend(Canvas canvas, PieDataSet set) {
        float size = dp(8), line = dp(14);
        float y = getHeight() - getPaddingBottom() - line / 4;
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        List<PieEntry> entries = set.getEntries();
        for (int i = entries.size() - 1; i >= 0; i--) {
            String label = entries.get(i).getLabel();
            if (label == null || label.isEmpty()) continue;
            float x = getPaddingLeft();
            paint.setColor(set.getColor(i));
            canvas.drawRect(x, y - size, x + size, y, paint);
            canvas.drawText(label, x + size * 1.5f, y, textPaint);
            y -= line;
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || (!rotationEnabled && !highlightPerTapEnabled)) {
            return super.onTouchEvent(event);
        }
        float angle = angleAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downAngle = angle;
                downRotation = rotationAngle;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled && (dragged || Math.hypot(event.getX() - downX, event.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    dragged = true;
                    // Rotation stops as soon as the finger lifts, while MPAndroidChart by default
                    // keeps the pie turning after a drag and slows it down gradually.
                    rotationAngle = normalize(downRotation + angle - downAngle);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged && highlightPerTapEnabled) {
                    int index = indexAt(event.getX(), event.getY());
                    highlightValues(index < 0 || isHighlighted(index) ? null : new Highlight[]{new Highlight(index)});
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // index of the slice under a point, or -1
    private int indexAt(float x, float y) {
        PieDataSet set = data.getDataSet();
        float radius = radius(set);
        double distance = Math.hypot(x - centerX(), y - centerY());
        if (distance > radius || (drawHole && distance < radius * holeRadiusPercent / 100f)) {
            return -1;
        }
        float angle = normalize(angleAt(x, y) - rotationAngle);
        float total = total(set.getEntries());
        float start = 0;
        for (int i = 0; i < set.getEntries().size(); i++) {
            start += sweep(set.getEntries().get(i), total);
            if (angle < start) return i;
        }
        return -1;
    }

    private boolean isHighlighted(int index) {
        if (highlights == null) return false;
        for (Highlight h : highlights) {
            if (h != null && (int) h.getX() == index) return true;
        }
        return false;
    }

    private float sweep(PieEntry entry, float total) {
        return total == 0 ? 0 : maxAngle * Math.abs(entry.getValue()) / total * phase;
    }

    private static float total(List<PieEntry> entries) {
        float total = 0;
        for (PieEntry e : entries) {
            total += Math.abs(e.getValue());
        }
        return total;
    }

    // the selection shift is kept free around the pie, so a highlighted slice stays inside the view
    private float radius(PieDataSet set) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0f, Math.min(w, h) / 2f - dp(set.getSelectionShift()));
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float angleAt(float x, float y) {
        return normalize((float) Math.toDegrees(Math.atan2(y - centerY(), x - centerX())));
    }

    private static float normalize(float angle) {
        float a = angle % 360f;
        return a < 0 ? a + 360f : a;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
