// Stand-in for the ExpandableLayout library (net.cachapa.expandablelayout, not served here): a FrameLayout
// whose height runs between 0 (collapsed, the default) and its content's height (expanded), animated or at
// once. Its visibility is left to the app.
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    private static final int DURATION_MILLIS = 300;

    private boolean expanded;
    private float expansion;
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, which reads el_expanded, el_duration and orientation from these
     * attributes, this stub ignores those XML settings.
     */
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expand) {
        setExpanded(expand, true);
    }

    public void expand(boolean animate) {
        setExpanded(true, animate);
    }

    public void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    private void setExpanded(boolean expand, boolean animate) {
        expanded = expand;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float target = expand ? 1f : 0f;
        if (!animate || expansion == target) {
            setExpansion(target);
            return;
        }
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(DURATION_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setExpansion((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setExpansion(float value) {
        expansion = value;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Unlike the library, which sets the view GONE when it is fully collapsed, this stub never
        // changes visibility.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
