/*
 * A ScrollView whose single child must be a layout holding a header, a tab strip and a bottom
 * list, in that order. On layout, it sizes the bottom list to the viewport height minus the tab
 * strip, and also minus the header when expansion is off. Once the header scrolls away, the tabs
 * and list then fill the viewport exactly. Touch interception hands drags to a registered inner
 * scrolling view once the outer view is scrolled to the bottom, so the two scroll as one chain.
 * setListView must be called for that hand-off, and its flags decide how the next layout sizes the
 * list.
 */
package com.lannolia.sdk.rebuild.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class MainPageScrollView extends ScrollView {
    private ViewGroup child;
    private View mTabStrip;
    private View mTopView;
    private ViewGroup mBottomList;
    private Toolbar mToolbar;
    private String mTitle;
    private int action_size;

    public MainPageScrollView(Context context) {
        super(context);
    }

    public MainPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainPageScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The child is captured only once it has a nonzero height, so at least one layout pass has
        // sized it.
        if (child == null && getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            child = (ViewGroup) getChildAt(0);
        }

        // This reads as (height > 0 and tab strip unknown) or mOnLayout. It therefore runs on the
        // first sized layout and again whenever reqLayout or setListView sets mOnLayout. The
        // child's third child must be a ViewGroup.
        if (child != null && (child.getHeight() > 0 && mTabStrip == null || mOnLayout)) {
            mTopView = child.getChildAt(0);
            mTabStrip = child.getChildAt(1);
            mBottomList = (ViewGroup) child.getChildAt(2);
            // With a viewport of 1000, tabs of 100 and a header of 300, expanding gives the list
            // 900, so tabs plus list fill the screen after the header scrolls off. Not expanding
            // gives 600, so everything fits without scrolling.
            if (mCanExpand) {
                mBottomList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getHeight() - mTabStrip.getHeight()));
            } else {
                mBottomList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getHeight() - mTabStrip.getHeight() - mTopView.getHeight()));

            }
            // Resetting these means ordinary later layouts skip this block, and a later reqLayout
            // sizes the list for expansion unless setListView is called again with canExpand
            // false.
            mCanExpand = true;
            mOnLayout = false;
        }
    }

    /**
     * Forces the list-sizing block to run again on the next layout pass.
     */
    public void reqLayout() {
        mOnLayout = true;
        requestLayout();

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mToolbar != null) {
            mToolbar.setAlpha(Math.abs(t * 1f / (mTabStrip.getHeight() + mTopView.getHeight())));
            if (mToolbar.getAlpha() > 0.75f) {
                mToolbar.setTitle(mTitle);
            } else {
                mToolbar.setTitle("");
            }
        }
    }

    private boolean mCanExpand = true;

    private boolean mOnLayout = false;

    private View refreshView;

    public void setListView(View refreshView) {
        setListView(refreshView, true);
    }

    public void setListView(View refreshView, boolean canExpand) {
        setListView(refreshView, canExpand, true);
    }

    /**
     * Stores the inner view consulted during touch interception. Making it non-focusable keeps it
     * from taking focus, which in a ScrollView scrolls to bring the focused child into view.
     */
    public void setListView(View refreshView, boolean canExpand, boolean onLayout) {
        mCanExpand = canExpand;
        this.refreshView =refreshView;
        mOnLayout = onLayout;
        refreshView.setFocusable(false);
    }

    private static final int INVALID_POINTER = -1;
    private int mActivePointerId = INVALID_POINTER;
    private float mInitialMotionY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        // Measured height at most viewport height plus scrollY means the outer view is at its
        // bottom, and canScrollVertically(-1) means the inner view is not at its own top.
        // Returning early skips the tracking below for that event.
        if (refreshView != null){
            // scrolled to the bottom: let the inner list handle the touch while it can still scroll up
            if (getChildAt(0).getMeasuredHeight() <= getHeight() + getScrollY()) {
                    if (ViewCompat.canScrollVertically(refreshView, -1)) {
                        return false;
                    }
                }

        }


        // The first pointer's Y is recorded on DOWN and compared on MOVE to pick the drag
        // direction.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);

                final float initialMotionY = getMotionEventY(ev, mActivePointerId);
                if (initialMotionY == -1) {
                    return false;
                }
                mInitialMotionY = initialMotionY;
                break;

            case MotionEvent.ACTION_MOVE:

                if (mActivePointerId == INVALID_POINTER) {
                    return false;
                }
                final float y = getMotionEventY(ev, mActivePointerId);
                if (y == -1) {
                    return false;
                }
                final float yDiff = y - mInitialMotionY;
                // A negative difference means the finger moved up. If the outer view is already at
                // its bottom, the event is left to the child. For example, DOWN at 500 and MOVE to
                // 450 gives -50, so nothing is intercepted.
                if ((yDiff < 0) && !(getChildAt(0).getMeasuredHeight() > getHeight() + getScrollY())) {
                    return false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clearing the pointer makes later MOVE events return false until a new DOWN
                // arrives.
                mActivePointerId = INVALID_POINTER;
                break;
            case MotionEventCompat.ACTION_POINTER_UP:

                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns -1 when the tracked pointer is not in this event; callers treat -1 as missing.
     */
    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }
}
