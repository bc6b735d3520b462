/*
 * Replacement written for this project, standing in for the SwipeMenuListView library
 * (com.baoyz.swipemenulistview.SwipeMenuListView). A ListView whose rows each carry the menu the
 * creator builds: the adapter given to setAdapter is wrapped so that every row is the adapter's own
 * view with a strip of menu item views to its right. A left swipe on a row scrolls the strip into
 * view, a right swipe hides it again, and swiping another row hides the open one. A tap on a menu
 * item reports (position, menu, index) to the OnMenuItemClickListener; unless it returns true the
 * menu closes.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** @return true to keep the menu open, false to close it */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;

    /** Adapter position whose menu is shown, or -1. */
    private int openPosition = -1;

    private float downX;
    private float downY;
    private MenuRow touchedRow;
    private int startScroll;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = -1;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startGesture(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            if (!swiping && isHorizontalSwipe(ev)) {
                beginSwipe();
                return true;
            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            if (!swiping && isHorizontalSwipe(ev)) {
                beginSwipe();
                // The list stops treating this gesture as a press or a vertical scroll.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (swiping) {
                touchedRow.scrollMenu(startScroll + (int) (downX - ev.getX()));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (swiping) {
                swiping = false;
                boolean open = touchedRow.getScrollX() * 2 > touchedRow.menuWidth;
                // The row snaps open or shut at once, chosen only by the half-width rule; the
                // library's menu slides with a scroller and also opens or closes on a fling.
                touchedRow.scrollMenu(open ? touchedRow.menuWidth : 0);
                if (open) {
                    openPosition = touchedRow.position;
                } else if (openPosition == touchedRow.position) {
                    openPosition = -1;
                }
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        touchedRow = null;
        int position = pointToPosition((int) downX, (int) downY);
        if (position != INVALID_POSITION) {
            View child = getChildAt(position - getFirstVisiblePosition());
            if (child instanceof MenuRow && ((MenuRow) child).menuWidth > 0) {
                touchedRow = (MenuRow) child;
                startScroll = touchedRow.getScrollX();
            }
        }
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        return touchedRow != null && dx > touchSlop && dx > dy;
    }

    private void beginSwipe() {
        swiping = true;
        // Another row's open menu closes only once the new touch becomes a swipe, while the
        // library already closes it on the down event.
        if (openPosition != -1 && openPosition != touchedRow.position) {
            MenuRow open = rowAt(openPosition);
            if (open != null) {
                open.scrollMenu(0);
            }
            openPosition = -1;
        }
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private MenuRow rowAt(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    private void menuItemClicked(MenuRow row, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        if (!keepOpen) {
            row.scrollMenu(0);
            if (openPosition == row.position) {
                openPosition = -1;
            }
        }
    }

    private View createMenuView(final MenuRow row, SwipeMenu menu) {
        LinearLayout strip = new LinearLayout(getContext());
        strip.setOrientation(LinearLayout.HORIZONTAL);
        int index = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            if (item.getTitleSize() > 0) {
                button.setTextSize(item.getTitleSize());
            }
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            final int itemIndex = index++;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuItemClicked(row, itemIndex);
                }
            });
            strip.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        return strip;
    }

    /** One row: the adapter's view at full width, with the menu strip laid out just right of it. */
    private static class MenuRow extends ViewGroup {

        View content;
        View menuView;
        SwipeMenu menu;
        int menuWidth;
        int position;

        MenuRow(Context context) {
            super(context);
        }

        void setContent(View view) {
            if (content != view) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, 0);
            }
        }

        void setMenu(SwipeMenu menu, View menuView) {
            this.menu = menu;
            this.menuView = menuView;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                menuWidth += item.getWidth();
            }
            addView(menuView);
        }

        void scrollMenu(int x) {
            scrollTo(Math.max(0, Math.min(x, menuWidth)), 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                    lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = content.getMeasuredHeight();
            if (menuView != null) {
                menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            content.layout(0, 0, width, height);
            if (menuView != null) {
                // The strip always sits to the right of the content; the library can also put it
                // on the left through setSwipeDirection.
                menuView.layout(width, 0, width + menuWidth, height);
            }
        }
    }

    /** Wraps the user's adapter; each row it gives is a MenuRow around the user's view. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    openPosition = -1;
                }

                @Override
                public void onInvalidated() {
                    openPosition = -1;
                }
            });
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            if (row == null) {
                row = new MenuRow(getContext());
            }
            row.setContent(adapter.getView(position, row.content, parent));
            row.position = position;
            // The menu is built once per recycled row and never given a view type, while the
            // library sets the adapter's item view type on the SwipeMenu before create, so a
            // creator can build a different menu for each type.
            if (row.menu == null && menuCreator != null) {
                SwipeMenu menu = new SwipeMenu();
                menuCreator.create(menu);
                row.setMenu(menu, createMenuView(row, menu));
            }
            row.scrollMenu(position == openPosition ? row.menuWidth : 0);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
