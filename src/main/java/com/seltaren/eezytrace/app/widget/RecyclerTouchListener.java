/*
 * Turns raw touches on a RecyclerView into row taps, option taps and swipes of a row's foreground.
 * ACTION_DOWN records the touched row, its position and its foreground; a mostly horizontal move
 * past the touch slop claims the gesture, after which onTouchEvent drags the foreground and on
 * release snaps it open or shut. Taps are recognised on ACTION_UP when the finger stayed within
 * the slop. The gesture fields live from down to up or cancel, while mOpenForeground outlasts
 * gestures and is cleared by closeOpenRow. setSwipeable must be called before any row can swipe.
 */
package com.seltaren.eezytrace.app.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch handling of a list whose rows can be swiped: a row is made of a foreground view laid over
 * a background holding option views (a delete button...). Swiping a row to the left slides its
 * foreground away and shows the options; a tap on a shown option reports it, a tap on a row
 * reports the row. One row at most is open at a time.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Duration, in milliseconds, of every snap open or shut.
     */
    private static final long ANIMATION_DURATION = 200;

    private final Activity mActivity;
    private final RecyclerView mRecyclerView;
    /**
     * Distance in pixels that a finger may move and still count as a tap.
     */
    private final int mTouchSlop;

    private OnRowClickListener mRowClickListener;
    private OnSwipeOptionsClickListener mSwipeOptionsClickListener;
    /**
     * Checked in order; the first visible option containing the tap is reported.
     */
    private final List<Integer> mOptionViewIds = new ArrayList<>();
    /**
     * Until setSwipeable is called no foreground is looked up, so rows can only be tapped.
     */
    private boolean mSwipeable = false;
    private int mForegroundId;
    private int mBackgroundId;

    // State of the gesture in progress.
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private int mTouchedPosition = RecyclerView.NO_POSITION;
    private View mTouchedRow;
    private View mTouchedForeground;
    /**
     * Translation at touch down, so dragging a row that is already open continues from its open
     * offset instead of jumping back.
     */
    private float mStartTranslation;

    // The row left open, if any.
    private View mOpenForeground;

    public RecyclerTouchListener(Activity activity, RecyclerView recyclerView) {
        this.mActivity = activity;
        this.mRecyclerView = recyclerView;
        this.mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // A scroll of the list closes the open row, since its position may now hold another row.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a drag by the user closes the row; a fling settling on its own does not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    closeOpenRow();
                }
            }
        });
    }

    public RecyclerTouchListener setClickable(OnRowClickListener listener) {
        this.mRowClickListener = listener;
        return this;
    }

    /**
     * The ids of the views, inside the row background, that a tap reports once shown.
     */
    public RecyclerTouchListener setSwipeOptionViews(Integer... viewIds) {
        // Replaces any earlier list; null ids are skipped.
        mOptionViewIds.clear();
        for (Integer id : viewIds) {
            if (id != null) {
                mOptionViewIds.add(id);
            }
        }
        return this;
    }

    public RecyclerTouchListener setSwipeable(int foregroundId, int backgroundId, OnSwipeOptionsClickListener listener) {
        this.mSwipeable = true;
        this.mForegroundId = foregroundId;
        this.mBackgroundId = backgroundId;
        this.mSwipeOptionsClickListener = listener;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(e);
                // Returning false on down leaves the list free to scroll or handle the touch
                // itself.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && canSwipe()) {
                    float dx = e.getX() - mDownX;
                    float dy = e.getY() - mDownY;
                    // A mainly horizontal move takes the gesture from the list.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mSwiping = true;
                        // Keeps the parents of the list from taking over the rest of this gesture.
                        rv.requestDisallowInterceptTouchEvent(true);
                        // Starting a swipe on another row closes the open one, so at most one row
                        // is open.
                        if (mOpenForeground != null && mOpenForeground != mTouchedForeground) {
                            closeOpenRow();
                        }
                        // Returning true sends the following events of this gesture to
                        // onTouchEvent.
                        return true;
                    }
                }
                // A vertical move returns false, so the list scrolls as usual.
                return mSwiping;
            case MotionEvent.ACTION_UP:
                // A gesture that became a swipe never counts as a tap.
                if (!mSwiping && isTap(e)) {
                    onTap(e);
                }
                resetGesture();
                return false;
            case MotionEvent.ACTION_CANCEL:
                resetGesture();
                return false;
            default:
                // Other actions, such as a second finger, follow the swipe state.
                return mSwiping;
        }
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Only a gesture claimed as a swipe is handled here.
        if (!mSwiping || mTouchedForeground == null) {
            return;
        }
        float maxReveal = getMaxReveal();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // E.g. a row open at -200 px with the finger moved 50 px right gives -150 px.
                float translation = mStartTranslation + (e.getX() - mDownX);
                // The foreground only goes left, and no further than the options.
                translation = Math.max(-maxReveal, Math.min(0f, translation));
                mTouchedForeground.setTranslationX(translation);
                break;
            case MotionEvent.ACTION_UP:
                // Past half of the options the row stays open, otherwise it closes again.
                if (-mTouchedForeground.getTranslationX() > maxReveal / 2f) {
                    // E.g. with 200 px of options, -120 px stays open (120 > 100) while -80 px
                    // closes.
                    animateTo(mTouchedForeground, -maxReveal);
                    mOpenForeground = mTouchedForeground;
                } else {
                    animateTo(mTouchedForeground, 0f);
                    // The open-row record is cleared only when it is this row that closes.
                    if (mOpenForeground == mTouchedForeground) {
                        mOpenForeground = null;
                    }
                }
                resetGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled swipe always closes the touched row.
                animateTo(mTouchedForeground, 0f);
                if (mOpenForeground == mTouchedForeground) {
                    mOpenForeground = null;
                }
                resetGesture();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    // ============================================================================================
    // Private Functions
    // ============================================================================================

    private void startGesture(MotionEvent e) {
        mDownX = e.getX();
        mDownY = e.getY();
        mSwiping = false;
        // Null when the touch falls between rows.
        mTouchedRow = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
        // A row without an adapter position can be neither swiped nor tapped.
        mTouchedPosition = mTouchedRow != null ? mRecyclerView.getChildAdapterPosition(mTouchedRow) : RecyclerView.NO_POSITION;
        mTouchedForeground = (mTouchedRow != null && mSwipeable) ? mTouchedRow.findViewById(mForegroundId) : null;
        mStartTranslation = mTouchedForeground != null ? mTouchedForeground.getTranslationX() : 0f;
    }

    private void resetGesture() {
        mSwiping = false;
        mTouchedRow = null;
        mTouchedForeground = null;
        mTouchedPosition = RecyclerView.NO_POSITION;
    }

    private boolean canSwipe() {
        // A row also needs a background view with the given id before it can swipe.
        return mSwipeable && mTouchedForeground != null && mTouchedPosition != RecyclerView.NO_POSITION
                && mTouchedRow.findViewById(mBackgroundId) != null;
    }

    private boolean isTap(MotionEvent e) {
        // Both axes must stay within the slop: with a slop of 16 px, a move of 10 by 5 px is a tap
        // and 20 by 0 px is not.
        return Math.abs(e.getX() - mDownX) <= mTouchSlop && Math.abs(e.getY() - mDownY) <= mTouchSlop
                && mTouchedRow != null && mTouchedPosition != RecyclerView.NO_POSITION;
    }

    private void onTap(MotionEvent e) {
        // Taken before closeOpenRow so the reported position is the touched one.
        int position = mTouchedPosition;
        if (mOpenForeground != null) {
            // On the open row, a tap on a shown option reports it; any other tap only closes it.
            if (mOpenForeground == mTouchedForeground && mSwipeOptionsClickListener != null) {
                Integer optionId = findShownOptionUnder(e);
                if (optionId != null) {
                    closeOpenRow();
                    mSwipeOptionsClickListener.onSwipeOptionClicked(optionId, position);
                    return;
                }
            }
            // A tap anywhere else while a row is open only closes it; no row click is reported.
            closeOpenRow();
            return;
        }
        // No row click is reported once the activity is finishing.
        if (mRowClickListener != null && !mActivity.isFinishing()) {
            mRowClickListener.onRowClicked(position);
        }
    }

    /**
     * The option view under the tap, among those in the part of the row the foreground left.
     */
    private Integer findShownOptionUnder(MotionEvent e) {
        // Event coordinates are relative to the list; these are relative to the touched row.
        float x = e.getX() - mTouchedRow.getLeft();
        float y = e.getY() - mTouchedRow.getTop();
        // Right edge of the foreground after sliding: 1000 px wide slid by -200 px ends at 800,
        // and taps left of it land on the foreground.
        float foregroundRight = mTouchedForeground.getRight() + mTouchedForeground.getTranslationX();
        if (x < foregroundRight) {
            return null;
        }
        for (Integer id : mOptionViewIds) {
            View option = mTouchedRow.findViewById(id);
            // Hidden options are never reported.
            if (option != null && option.getVisibility() == View.VISIBLE
                    && getRectInRow(option).contains((int) x, (int) y)) {
                return id;
            }
        }
        return null;
    }

    /**
     * How far the foreground may slide: up to the left edge of the leftmost option view, or the
     * whole background when no option view is found.
     */
    private float getMaxReveal() {
        int rowWidth = mTouchedRow.getWidth();
        // Starts at the row width, which stands for no visible option found.
        int optionsLeft = rowWidth;
        for (Integer id : mOptionViewIds) {
            View option = mTouchedRow.findViewById(id);
            if (option != null && option.getVisibility() == View.VISIBLE) {
                optionsLeft = Math.min(optionsLeft, getRectInRow(option).left);
            }
        }
        // With no visible option the background's left edge is used, or 0 (the whole row) when
        // there is no background.
        if (optionsLeft >= rowWidth) {
            View background = mTouchedRow.findViewById(mBackgroundId);
            optionsLeft = background != null ? getRectInRow(background).left : 0;
        }
        // E.g. a 1000 px row whose options start at 760 px lets the foreground slide 240 px.
        return Math.max(0, rowWidth - optionsLeft);
    }

    private Rect getRectInRow(View view) {
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        View current = view;
        // Adds each view's layout offset up to the row, so the rect is in row coordinates;
        // translations are not included.
        while (current != null && current != mTouchedRow) {
            rect.offset(current.getLeft(), current.getTop());
            // The walk stops at a parent that is not a view when the view is outside the row.
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return rect;
    }

    private void closeOpenRow() {
        // Nothing happens when no row is open.
        if (mOpenForeground != null) {
            animateTo(mOpenForeground, 0f);
            mOpenForeground = null;
        }
    }

    private void animateTo(View foreground, float translation) {
        // The foreground slides to the given offset over ANIMATION_DURATION.
        foreground.animate().translationX(translation).setDuration(ANIMATION_DURATION).start();
    }

    // ============================================================================================
    // Listeners
    // ============================================================================================

    public interface OnRowClickListener {

        void onRowClicked(int position);

        /**
         * For row views that would take their own clicks; no such view is registered here, so
         * taps on a row always go to onRowClicked.
         */
        void onIndependentViewClicked(int independentViewID, int position);
    }

    public interface OnSwipeOptionsClickListener {

        /**
         * viewID is one of the ids given to setSwipeOptionViews.
         */
        void onSwipeOptionClicked(int viewID, int position);
    }
}
