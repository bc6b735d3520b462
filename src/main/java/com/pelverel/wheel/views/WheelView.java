/*
 * Draws the adapter's item views straight onto its canvas, one slot of itemHeight each, around a
 * fixed middle band; currentItem sits in that band, shifted by scrollingOffset. Drags from the
 * GestureDetector and fling frames from the Scroller both go through doScroll. doScroll moves the
 * offset and changes currentItem whenever an item crosses the middle. On release, or when a fling
 * ends, settle() animates the offset back to 0. One frame Runnable on the main looper drives both
 * animations, with mode choosing its branch, and scrollingPerformed pairs each start notice with
 * one finish.
 */
package com.pelverel.wheel.views;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.pelverel.wheel.adapters.WheelViewAdapter;

/**
 * Vertical wheel picker. The item views of the adapter are drawn one under another, the current
 * item in the middle; a drag moves them, a fling keeps them moving, and on release the wheel
 * settles on the item nearest the middle.
 */
public class WheelView extends View {

	/** Settle (and animated setCurrentItem) duration, ms */
	private static final int SETTLE_DURATION = 300;
	/** Animation frame interval, ms */
	private static final int FRAME_DELAY = 16;

	/**
	 * In MODE_NONE no frame chain runs; in FLING, frames feed the scroller's motion to doScroll;
	 * in SETTLE, frames copy the scroller's Y into scrollingOffset.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_FLING = 1;
	private static final int MODE_SETTLE = 2;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private boolean cyclic = false;
	private int currentItem = 0;

	/** Vertical shift of the items in px, positive moves them down */
	private int scrollingOffset;
	/**
	 * Set in onMeasure from item 0; it is 0 before the first measure or when there are no items,
	 * and doScroll and onDraw then do nothing.
	 */
	private int itemHeight;
	/**
	 * True between onScrollingStarted and onScrollingFinished, so each listener sees one start and
	 * one finish per scroll.
	 */
	private boolean scrollingPerformed;
	private int mode = MODE_NONE;
	private int lastScrollY;

	/** Item views of the current adapter by index; each is made once */
	private SparseArray<View> itemViews = new SparseArray<View>();
	/** Parent given to the adapter when it inflates an item */
	private LinearLayout itemsLayout;

	private Scroller scroller;
	private GestureDetector gestureDetector;
	private Handler animationHandler = new Handler(Looper.getMainLooper());

	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;
	private Paint linePaint;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		int[] shadowColors = { 0xDDFFFFFF, 0x00FFFFFF };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
		linePaint = new Paint();
		linePaint.setColor(0xFFCCCCCC);
		// The line width scales with density but never drops below 1 px: it is 3 on a density-3
		// screen and 1 at density 0.75.
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		stopAnimation();
		this.viewAdapter = viewAdapter;
		itemViews.clear();
		scrollingOffset = 0;
		int count = getItemsCount();
		// Keeps currentItem in range without telling listeners: with 5 items, a current item of 7
		// becomes 4; with no items it becomes 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		if (scrollingPerformed) {
			finishScrolling();
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.cyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Makes index the current item. Animated, the items slide there and the scrolling listeners
	 * are told when it starts and ends; the current item changes at once either way.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// A non-cyclic wheel ignores out-of-range indexes; a cyclic one wraps them, so with count
		// 5, -1 becomes 4 and 7 becomes 2.
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index == currentItem) {
			return;
		}
		stopAnimation();
		// Before the first measure itemHeight is 0, so even an animated request jumps straight to
		// the item.
		if (animated && itemHeight > 0) {
			int distance = index - currentItem;
			// Cyclic wheels take the shorter way round: with count 10, going from 1 to 9 gives 8,
			// which is above 5, so the distance becomes -2.
			if (cyclic) {
				if (distance > count / 2) {
					distance -= count;
				} else if (distance < -count / 2) {
					distance += count;
				}
			}
			startScrolling();
			// the items stay where they are drawn and then slide to the new current item
			scrollingOffset += distance * itemHeight;
			changeCurrentItem(index);
			settle();
		} else {
			scrollingOffset = 0;
			changeCurrentItem(index);
			if (scrollingPerformed) {
				finishScrolling();
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		// While dragging or flinging this runs once for each doScroll that lands on a new item,
		// possibly several items past the old one.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	private void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * Moves the items by delta px; the current item follows the item nearest the middle.
	 * 
	 * @return false if the first or last item stopped the move (not cyclic)
	 */
	private boolean doScroll(int delta) {
		// Example, not cyclic: with itemHeight 40, current 3, offset 0 and delta +50, the offset
		// of 50 passes half (20), so the result is item 2 with offset 10. Positive offsets move
		// items down, which brings lower indexes to the middle.
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return false;
		}
		scrollingOffset += delta;
		int half = itemHeight / 2;
		int item = currentItem;
		// Each step moves one item per itemHeight, so a large delta can move several items in one
		// call; a non-cyclic wheel stops at the ends.
		while (scrollingOffset > half && (cyclic || item > 0)) {
			item--;
			scrollingOffset -= itemHeight;
		}
		while (scrollingOffset < -half && (cyclic || item < count - 1)) {
			item++;
			scrollingOffset += itemHeight;
		}
		boolean moved = true;
		if (cyclic) {
			item = ((item % count) + count) % count;
		} else if ((item == 0 && scrollingOffset > 0)
				|| (item == count - 1 && scrollingOffset < 0)) {
			// At an end, any leftover offset pointing past it is dropped, which pins the first or
			// last item in the band; a fling sees false and stops.
			scrollingOffset = 0;
			moved = false;
		}
		if (item != currentItem) {
			changeCurrentItem(item);
		} else {
			invalidate();
		}
		return moved;
	}

	/** Slides the items back to offset 0, then ends the scrolling. */
	private void settle() {
		if (scrollingOffset == 0) {
			mode = MODE_NONE;
			finishScrolling();
			return;
		}
		mode = MODE_SETTLE;
		// Scrolls Y from the current offset to 0 over SETTLE_DURATION; the frames copy Y into
		// scrollingOffset.
		scroller.startScroll(0, scrollingOffset, 0, -scrollingOffset, SETTLE_DURATION);
		animationHandler.removeCallbacks(frame);
		animationHandler.post(frame);
	}

	private void stopAnimation() {
		// Sends no onScrollingFinished; the scroll stays open until a later settle or
		// finishScrolling.
		animationHandler.removeCallbacks(frame);
		scroller.forceFinished(true);
		mode = MODE_NONE;
	}

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			boolean done = !scroller.computeScrollOffset() || scroller.isFinished();
			if (mode == MODE_FLING) {
				int y = scroller.getCurrY();
				// The fling scroller reports absolute Y starting from 0, so each frame scrolls by
				// the change since the previous frame.
				int delta = y - lastScrollY;
				lastScrollY = y;
				if (delta != 0 && !doScroll(delta)) {
					done = true;
				}
				if (done) {
					scroller.forceFinished(true);
					// A fling seldom stops on an item boundary, so it always ends through
					// settle().
					settle();
					return;
				}
			} else if (mode == MODE_SETTLE) {
				scrollingOffset = scroller.getCurrY();
				invalidate();
				if (done) {
					scrollingOffset = 0;
					mode = MODE_NONE;
					finishScrolling();
					return;
				}
			} else {
				return;
			}
			animationHandler.postDelayed(this, FRAME_DELAY);
		}
	};

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops a running fling or settle where it is; returning true lets the
			// detector go on to deliver scroll and fling events.
			stopAnimation();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the last position minus the new one, so its negation is the finger's
			// downward travel and matches the sign of scrollingOffset. At an end the drag simply
			// stays pinned.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			// Starts at 0 with the fling's velocity and with bounds so wide that the scroller
			// never clamps; doScroll decides where a non-cyclic wheel stops.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			mode = MODE_FLING;
			animationHandler.removeCallbacks(frame);
			animationHandler.post(frame);
			return true;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		// A fling started by this UP sets MODE_FLING, so only a plain drag release settles here; a
		// fling cut short by onDown's stopAnimation also settles here when the finger lifts.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& mode == MODE_NONE && scrollingPerformed) {
			settle();
		}
		return true;
	}

	private View getItemView(int index) {
		// A view is made once per index and never handed back as convertView, so the adapter
		// always inflates a new one.
		View view = itemViews.get(index);
		if (view == null) {
			view = viewAdapter.getItem(index, null, itemsLayout);
			itemViews.put(index, view);
		}
		return view;
	}

	/** Measures an item at the given width (0: its own width). */
	private void measureItem(View view, int width) {
		// A width of 0 measures the item at its natural width; a positive layout height is used
		// exactly, otherwise the item picks its own height.
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int heightSpec = params != null && params.height > 0
				? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingH = getPaddingLeft() + getPaddingRight();
		int paddingV = getPaddingTop() + getPaddingBottom();
		// Only item 0 is measured, so every item is assumed to be as tall as it.
		View sample = getItemsCount() > 0 ? getItemView(0) : null;
		int desiredWidth = paddingH;
		if (sample != null) {
			measureItem(sample, 0);
			desiredWidth += sample.getMeasuredWidth();
		}
		int width = resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec);
		itemHeight = 0;
		if (sample != null) {
			measureItem(sample, width - paddingH);
			itemHeight = Math.max(1, sample.getMeasuredHeight());
		}
		// With itemHeight 40, visibleItems 5 and padding 10, the wanted height is 210 before the
		// parent's spec applies.
		int height = resolveSize(Math.max(itemHeight * visibleItems + paddingV,
				getSuggestedMinimumHeight()), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		int left = getPaddingLeft();
		int itemWidth = getWidth() - left - getPaddingRight();
		int center = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2;
		// top of the current item; item currentItem + k sits k item heights below it
		int currentTop = center - itemHeight / 2 + scrollingOffset;
		// Example: with height 200, itemHeight 40 and offset 0, center is 100 and currentTop 80,
		// so k runs from -3 to 4. The checks below drop -3 (top -40) and 3 and 4 (tops 200 and
		// 240), leaving five slots with tops 0, 40, 80, 120 and 160.
		int first = -(currentTop / itemHeight) - 1;
		int last = (getHeight() - currentTop) / itemHeight + 1;
		for (int k = first; k <= last; k++) {
			int top = currentTop + k * itemHeight;
			if (top >= getHeight() || top + itemHeight <= 0) {
				continue;
			}
			int index = currentItem + k;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View view = getItemView(index);
			if (view == null) {
				continue;
			}
			// Each view is measured and laid out on every draw, since nothing else lays these
			// views out.
			measureItem(view, itemWidth);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			canvas.save();
			canvas.translate(left, top + (itemHeight - view.getMeasuredHeight()) / 2);
			view.draw(canvas);
			canvas.restore();
		}

		// The band stays fixed in the middle whatever the offset, and the items scroll through it.
		int bandTop = center - itemHeight / 2;
		int bandBottom = bandTop + itemHeight;
		topShadow.setBounds(0, 0, getWidth(), Math.max(0, bandTop));
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, Math.min(getHeight(), bandBottom), getWidth(), getHeight());
		bottomShadow.draw(canvas);
		canvas.drawLine(0, bandTop, getWidth(), bandTop, linePaint);
		canvas.drawLine(0, bandBottom, getWidth(), bandBottom, linePaint);
	}
}
