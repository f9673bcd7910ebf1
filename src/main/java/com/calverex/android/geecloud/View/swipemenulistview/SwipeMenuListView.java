/*
 * Adds swipe-to-reveal menus to a ListView by wrapping the caller's adapter, so each row becomes a
 * MenuRow holding the caller's view and a menu the creator fills once per row. dispatchTouchEvent
 * runs a small state machine per gesture. On down it decides, from where the touch lands and
 * whether a row is open, whether the list, a swipe or nothing gets the events. A horizontal move
 * past the touch slop turns the gesture into a swipe that drags the row's offset, and lifting
 * settles the row open or closed. mOpenRow tracks the one row left open, and rebinding a recycled
 * row resets it.
 */
package com.calverex.android.geecloud.View.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows hide a menu on their right. Swiping a row to the left drags its menu into
 * view; letting go past half the menu's width leaves it open, else it closes. A tap on a menu item
 * calls the item listener with the row's adapter position (headers not counted); unless the
 * listener returns true the menu then closes. While a menu is open, a touch anywhere but on it
 * closes it. Each row's menu is filled by the menu creator; header and footer views don't swipe,
 * nor rows a BaseSwipListAdapter disables.
 */
public class SwipeMenuListView extends ListView {

    private static final int STATE_LIST = 0;   // the list handles the gesture
    private static final int STATE_PASS = 1;   // the list has it so far; may become a swipe
    private static final int STATE_SWIPE = 2;  // a row follows the finger
    private static final int STATE_HOLD = 3;   // touch on an open row, outside its menu
    private static final int STATE_BLOCK = 4;  // swallowed until the finger lifts

    private static final long ANIMATION_DURATION = 200;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * System touch slop in pixels; moves shorter than this don't decide between swipe and scroll.
     */
    private int mTouchSlop;
    private int mState = STATE_LIST;
    private float mDownX;
    private float mDownY;
    /**
     * Finger x and row offset at the moment the swipe began; while dragging, the row's offset is
     * this start offset plus the finger's distance from this x.
     */
    private float mSwipeStartX;
    private int mSwipeStartOffset;
    /**
     * Row under the finger at the last down, or null if no row there can swipe.
     */
    private MenuRow mTouchRow;
    /**
     * The row left open by the last swipe, or null. At most one is kept, because a touch elsewhere
     * closes it first.
     */
    private MenuRow mOpenRow;

    public interface OnMenuItemClickListener {
        /**
         * Return true to keep the menu open after the click. position is the adapter position the
         * row was last bound to, and index is the item's place in the menu.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The caller's adapter is always wrapped so the list gets MenuRows as its rows;
        // getWrappedAdapter on the wrapper gives the original back.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        float x = ev.getX();
        float y = ev.getY();

        // Each gesture's state is chosen here from its down event and then steers all of that
        // gesture's later events.
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = x;
            mDownY = y;
            mTouchRow = findRow(x, y);
            if (mOpenRow != null) {
                // A down on the open row's visible menu goes to the list as usual, so the menu
                // item's click listener fires. x is first turned into the row's own coordinates.
                if (mTouchRow == mOpenRow && mOpenRow.isInMenu(x - mOpenRow.getLeft())) {
                    mState = STATE_LIST;
                    return super.dispatchTouchEvent(ev);
                }
                // A down elsewhere on the open row is kept from the list: it may become a swipe
                // that pushes the row, or else lifting closes it.
                if (mTouchRow == mOpenRow) {
                    mState = STATE_HOLD;
                    return true;
                }
                // A down anywhere else closes the open menu and swallows the rest of the gesture,
                // so it neither scrolls nor clicks.
                mOpenRow.close();
                mOpenRow = null;
                mState = STATE_BLOCK;
                return true;
            }
            // With no menu open, the list gets the down; PASS keeps open the chance of a swipe
            // when the down landed on a row that can swipe.
            mState = mTouchRow != null ? STATE_PASS : STATE_LIST;
            return super.dispatchTouchEvent(ev);
        }

        boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        switch (mState) {
            case STATE_PASS:
            case STATE_HOLD:
                if (action == MotionEvent.ACTION_MOVE) {
                    float dx = x - mDownX;
                    float dy = y - mDownY;
                    // A closed row opens only to the left; an open one can be pushed either way.
                    boolean towardsMenu = mState == STATE_HOLD || dx < 0;
                    // A swipe needs a horizontal move past the slop that is larger than the
                    // vertical one. With slop 16, dx -20 and dy 5 becomes a swipe, while dx -20
                    // and dy 25 does not.
                    if (towardsMenu && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        if (mState == STATE_PASS) {
                            // The list has already seen the down, so it gets a cancel to drop any
                            // press, click or scroll it had started.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                        mState = STATE_SWIPE;
                        mSwipeStartX = x;
                        // Starting from the row's current offset lets a drag on an open row
                        // continue from -menuWidth. Taking x now, after the slop, keeps the row
                        // from jumping by the slop distance.
                        mSwipeStartOffset = mTouchRow.getOffset();
                        if (getParent() != null) {
                            // Stops any scrolling parent from taking over the events while the row
                            // is dragged.
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        return true;
                    }
                    // A vertical move past the slop in PASS hands the whole gesture to the list,
                    // so a later horizontal move can't start a swipe.
                    if (mState == STATE_PASS && Math.abs(dy) > mTouchSlop) {
                        mState = STATE_LIST;
                    }
                }
                if (mState == STATE_HOLD) {
                    // Lifting without a swipe, which is a tap on the open row outside its menu,
                    // closes that row.
                    if (end) {
                        mOpenRow.close();
                        mOpenRow = null;
                        mState = STATE_LIST;
                    }
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            case STATE_SWIPE:
                if (action == MotionEvent.ACTION_MOVE) {
                    // setOffset clamps the value to [-menuWidth, 0], so the row can't move right
                    // of its rest place or past the menu's full width.
                    mTouchRow.setOffset((int) (mSwipeStartOffset + x - mSwipeStartX));
                } else if (end) {
                    // The row stays open past half the menu's width: with menuWidth 200, an offset
                    // of -120 opens fully and -80 closes. Here mOpenRow is null or this row,
                    // because a down on another row while one is open blocks the gesture.
                    if (mTouchRow.getOffset() < -mTouchRow.getMenuWidth() / 2) {
                        mTouchRow.open();
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.close();
                        // Clearing mOpenRow only when it is this row leaves no reference to a
                        // closed row.
                        if (mOpenRow == mTouchRow) {
                            mOpenRow = null;
                        }
                    }
                    mState = STATE_LIST;
                }
                return true;
            case STATE_BLOCK:
                // Once blocked, the gesture stays swallowed until the finger lifts or the gesture
                // is cancelled.
                if (end) {
                    mState = STATE_LIST;
                }
                return true;
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private MenuRow findRow(float x, float y) {
        // pointToPosition gives a list position that counts header views, so the child is found
        // relative to the first visible position.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        // Header and footer views aren't MenuRows. Rows with swipe disabled or an empty menu also
        // return null, so none of them starts a swipe.
        if (child instanceof MenuRow && ((MenuRow) child).canSwipe()) {
            return (MenuRow) child;
        }
        return null;
    }

    private void onMenuItemClick(MenuRow row, int index) {
        // Without a listener the menu always closes after a click.
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        if (!keepOpen) {
            row.close();
            if (mOpenRow == row) {
                mOpenRow = null;
            }
        }
    }

    /**
     * Wraps each row of the caller's adapter in a MenuRow.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        /**
         * Every item and data question goes straight to the caller's adapter; only getView
         * differs.
         */
        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a recycled MenuRow is reused. The caller's view inside it is handed to the
            // caller's adapter as convertView, so the caller recycles its own views.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = mAdapter.getView(position, row == null ? null : row.content, parent);
            // Only a new row asks the creator to fill a fresh menu. Recycled rows keep the menu
            // they were built with, so the creator runs once per row view, and it isn't told the
            // position.
            if (row == null) {
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new MenuRow(getContext(), menu);
            }
            // Swipe is on for every row unless the caller's adapter is a BaseSwipListAdapter,
            // which then decides per position.
            row.bind(content, position, !(mAdapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position));
            // A rebound row now shows another item and bind has reset its offset to 0, so it no
            // longer counts as the open row.
            if (mOpenRow == row) {
                mOpenRow = null;
            }
            return row;
        }
    }

    /**
     * A row: the caller's view, with the menu laid out just past its right edge. Both are shifted
     * left by the swipe offset.
     */
    private class MenuRow extends ViewGroup {
        /**
         * position is the adapter position last bound, which is passed to the item listener.
         */
        private SwipeMenu menu;
        private LinearLayout menuView;
        private View content;
        private int position;
        private boolean swipeEnabled;
        /**
         * Sum of the items' widths in pixels; the offset ranges from -menuWidth to 0.
         */
        private int menuWidth;
        private int offset;
        private ValueAnimator animator;

        /**
         * The menu views are built once here from the items, in order, each an ImageView of the
         * item's width and the row's full height. The index captured for each view tells the click
         * handler which item was tapped.
         */
        MenuRow(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                ImageView itemView = new ImageView(context);
                itemView.setBackgroundDrawable(item.getBackground());
                itemView.setImageDrawable(item.getIcon());
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(MenuRow.this, index);
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            addView(menuView);
        }

        /**
         * The caller's view goes in at index 0 so it sits below the menu view. Any running
         * animation is cancelled before the offset is reset, or it would keep moving the recycled
         * row.
         */
        void bind(View view, int position, boolean swipeEnabled) {
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, 0);
            }
            this.position = position;
            this.swipeEnabled = swipeEnabled;
            if (animator != null) {
                animator.cancel();
            }
            setOffset(0);
        }

        boolean canSwipe() {
            return swipeEnabled && menuWidth > 0;
        }

        int getMenuWidth() {
            return menuWidth;
        }

        int getOffset() {
            return offset;
        }

        boolean isInMenu(float localX) {
            // The visible part of the menu starts at width + offset: with width 1000 and offset
            // -200, x from 800 on is in the menu.
            return localX >= getWidth() + offset;
        }

        void setOffset(int value) {
            // With menuWidth 200, the values 50 and -300 become 0 and -200. The caller's view must
            // already be bound, since it is moved here.
            offset = Math.max(-menuWidth, Math.min(0, value));
            content.setTranslationX(offset);
            menuView.setTranslationX(offset);
        }

        void open() {
            animateTo(-menuWidth);
        }

        void close() {
            animateTo(0);
        }

        /**
         * Cancelling first keeps two animators from writing the offset at once; if the offset is
         * already at the target there is nothing to animate.
         */
        private void animateTo(int target) {
            if (animator != null) {
                animator.cancel();
            }
            if (offset == target) {
                return;
            }
            animator = ValueAnimator.ofInt(offset, target);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The caller's view gets the row's exact width, unless the width is unconstrained, and
            // is measured against its own height rule. The row then takes that view's height, and
            // the menu is sized to menuWidth by that height.
            int contentWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            LayoutParams lp = content.getLayoutParams();
            int contentHeight = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
            content.measure(contentWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, contentHeight));
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(content.getMeasuredWidth(), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            content.layout(0, 0, width, height);
            // The menu lies just past the row's right edge, out of view until a negative
            // translation moves it in.
            menuView.layout(width, 0, width + menuWidth, height);
        }
    }
}
