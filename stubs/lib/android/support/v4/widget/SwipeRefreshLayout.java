/*
 * Replacement written for this project, standing in for the Android support library v4 (21+)
 * android.support.v4.widget.SwipeRefreshLayout, which support-v4 r7 lacks. A layout around one
 * child: pulling the child down while it is scrolled to its top follows the finger, and releasing it
 * past the trigger distance starts refreshing and calls OnRefreshListener.onRefresh(). While
 * refreshing, a bar in the scheme's colors is drawn along the top until setRefreshing(false).
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Pull, in dp, past which a release refreshes. */
    private static final int TRIGGER_DISTANCE_DP = 64;
    /** Height, in dp, of the bar drawn while refreshing. */
    private static final int BAR_HEIGHT_DP = 4;

    private OnRefreshListener listener;
    private boolean refreshing;
    private int[] colors = new int[] { 0xff33b5e5 };
    private final Paint paint = new Paint();
    private final int touchSlop;
    private final float triggerDistance;
    private final float barHeight;

    private float downY;
    private boolean pulling;
    /** The child is at its top and nothing else is going on, so a pull may start. */
    private boolean pullPossible;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        triggerDistance = TRIGGER_DISTANCE_DP * density;
        barHeight = BAR_HEIGHT_DP * density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the refresh indicator; does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The indicator's colors, from color resource ids. */
    public void setColorSchemeResources(int... colorResIds) {
        int[] resolved = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            resolved[i] = getContext().getColor(colorResIds[i]);
        }
        colors = resolved;
        invalidate();
    }

    private View getTarget() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View target = getTarget();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the first pointer is followed; a second finger going down or up is not tracked,
        // unlike the library.
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            pulling = false;
            View target = getTarget();
            pullPossible = isEnabled() && !refreshing && target != null && !target.canScrollVertically(-1);
            break;
        case MotionEvent.ACTION_MOVE:
            if (pullPossible && ev.getY() - downY > touchSlop) {
                pulling = true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            pulling = false;
            break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Reached only when the child did not take the press: the pull is tracked from here.
            return pullPossible;
        case MotionEvent.ACTION_MOVE:
            if (!pulling && pullPossible && ev.getY() - downY > touchSlop) {
                pulling = true;
            }
            if (pulling) {
                // The child itself moves down by half the pull, while the library leaves the child
                // in place and pulls down a circular spinner.
                getTarget().setTranslationY(Math.max(0, ev.getY() - downY) / 2);
            }
            return pulling;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (pulling) {
                pulling = false;
                getTarget().setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - downY > triggerDistance) {
                    setRefreshing(true);
                    if (listener != null) {
                        // onRefresh is called at once on release, while the library calls it only
                        // once the spinner's animation into place has ended.
                        listener.onRefresh();
                    }
                }
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing && colors.length > 0) {
            float segment = (float) getWidth() / colors.length;
            for (int i = 0; i < colors.length; i++) {
                paint.setColor(colors[i]);
                canvas.drawRect(i * segment, 0, (i + 1) * segment, barHeight, paint);
            }
        }
    }
}
