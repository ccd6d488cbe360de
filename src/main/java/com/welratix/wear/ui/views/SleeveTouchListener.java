/*
 * Turns vertical drags on a view, and on the top strip of a CardViewPager, into position updates
 * and a final swipe-down or swipe-up decision sent to a SleeveTouchNotifier. Direct touches come
 * through onTouch. Pager touches come through onPagerTouchEvent, which feeds a
 * GestureDetectorCompat that calls back onDown, onScroll and onFling. Both paths clamp the view's
 * Y to the bounds given to initialize and track how far it sits from its minimum as a fraction of
 * that range. A slow or short release is decided at once, while a fling runs a Scroller frame by
 * frame in FlingRunnable.
 */
package com.welratix.wear.ui.views;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.welratix.wear.utils.Logger;

public class SleeveTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener, CardViewPager.OnViewPagerTouchListener {

    /**
     * A view whose distance fraction falls below this counts as swiped down, meaning it sits more
     * than 10% of its travel range past the minimum Y; e.g. range 400 with Y 50 past the minimum
     * gives 0.875.
     */
    private static final float SWIPE_DOWN_MIN_DISTANCE = 0.9f; //percentage

    /**
     * Receives each drag position and the outcome of a gesture; notifySwipeUp gets a gesture
     * duration in milliseconds.
     */
    public interface SleeveTouchNotifier {
        void notifyTouchDown();

        void notifyPositionChange(float translationY, float scalingFactor);

        void notifySwipeUp(long duration);

        void notifySwipeDown(float distanceMovedPercentage);

        void notifySwipeDown(float distanceMovedPercentage, float swipeVelocity);
    }

    private SleeveTouchNotifier mSleeveTouchNotifier;

    private View mView;

    /**
     * Raw screen coordinates of the sleeve's ACTION_DOWN; drag offsets and the vertical test are
     * measured from them.
     */
    private int mViewStartY;

    private int mViewStartX;

    /**
     * Travel range, max minus min Y, not the view's measured height; zero makes the distance
     * fraction 0.
     */
    private float mViewHeight;

    private float mViewMaxY;

    private float mViewMinY;

    /**
     * Raw screen coordinates of the pager gesture's down event.
     */
    private int mPagerStartY;

    private int mPagerStartX;

    /**
     * Starts at mPagerStartY and accumulates onScroll's distanceY, so mPagerStartY minus it is the
     * net downward finger travel.
     */
    private int mPagerScroll;

    private Rect mPagerSwipeRect;

    private Rect mPagerTapRect;

    /**
     * Set when onFling has already decided the pager gesture, so the ACTION_UP branch in
     * onPagerTouchEvent skips it.
     */
    private boolean mHasViewPagerFlinged;

    private FlingRunnable mFlingRunnable;

    private VelocityTracker mTracker;

    /**
     * Raw Y of the last move fed to the tracker; null until the first move after a down.
     */
    private Float mLastMoveEvent;

    private Scroller mScroller;

    private ViewConfiguration mViewConfiguration;

    private float mDistanceMoved;

    /**
     * 1 means the view is at its minimum Y; the value falls as the view moves toward the maximum.
     */
    private float mDistanceMovedPercentage;

    /**
     * Milliseconds from down to the last event that updated it; read by isSingleTap and passed to
     * notifySwipeUp.
     */
    private float mTapDuration;

    /**
     * True from a pager down inside the swipe strip until the gesture is decided or cancelled;
     * onDown ignores new downs meanwhile.
     */
    private boolean mProcessingViewPagerTouch;

    private GestureDetectorCompat mViewPagerDetector;

    public SleeveTouchListener(final View view, SleeveTouchNotifier sleeveTouchNotifier) {
        mView = view;
        mSleeveTouchNotifier = sleeveTouchNotifier;
        mFlingRunnable = new FlingRunnable();
        mScroller = new Scroller(view.getContext(), null, false);
        mViewConfiguration = ViewConfiguration.get(view.getContext());
    }

    /**
     * Must run before any touch. The fraction starts at 1, the value for a view resting at
     * viewMinY.
     */
    public void initialize(float viewMinY, float viewMaxY) {
        mViewMaxY = viewMaxY;
        mViewMinY = viewMinY;
        mViewHeight = viewMaxY - viewMinY;
        mDistanceMovedPercentage = 1;
    }

    /**
     * Must run before any pager event. Sizes come from the pager's current layout, so a pager of
     * zero size gives empty rects, which contain no point and block every pager gesture; e.g.
     * height 400 gives an 80 px swipe strip and a 16 px tap strip, both from the top edge.
     */
    public void setViewPager(CardViewPager cardViewPager) {
        mViewPagerDetector = new GestureDetectorCompat(cardViewPager.getContext(), this);
        if (mPagerSwipeRect == null) {
            mPagerSwipeRect = new Rect();
            mPagerTapRect = new Rect();
        } else {
            mPagerSwipeRect.setEmpty();
            mPagerTapRect.setEmpty();
        }
        int swipeTapHeight = Math.round(cardViewPager.getHeight() * 0.2f);
        int tapHeight = Math.round(cardViewPager.getHeight() * 0.04f);
        mPagerSwipeRect.set(0, 0, cardViewPager.getWidth(), swipeTapHeight);
        mPagerTapRect.set(0, 0, cardViewPager.getWidth(), tapHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return handleTouchEvent(event);
    }

    private boolean handleTouchEvent(MotionEvent event) {
        boolean consumed = true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mViewStartY = Math.round(event.getRawY());
                mViewStartX = Math.round(event.getRawX());
                onActionDown(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int y = Math.round(event.getRawY());
                onActionMove(event, y);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A release that moved more sideways than vertically, beyond touch slop, is
                // reported as swipe up and left unconsumed instead of being judged by velocity.
                if (!isMovingSleeveUpDown(event)) {
                    consumed = false;
                    mSleeveTouchNotifier.notifySwipeUp(event.getEventTime() - event.getDownTime());
                    break;
                }
                onActionUp(event);
                break;
            }
            default:
                break;
        }
        return consumed;
    }

    private void onActionDown(MotionEvent event) {
        mSleeveTouchNotifier.notifyTouchDown();
        updateDistanceFraction(event);

        // The tracker is reused across gestures; onActionUp uses it without a null check, so it
        // relies on this down having run first.
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        } else {
            mTracker.clear();
        }
        mLastMoveEvent = null;
        addMovement(event);
    }

    private void onActionMove(MotionEvent event, int y) {
        if (mTracker != null) {
            // Moves with no change in raw Y are skipped, so horizontal jitter neither adds tracker
            // samples nor repositions the view.
            if (mLastMoveEvent == null || Math.abs(event.getRawY() - mLastMoveEvent) > 0) {
                addMovement(event);
                mLastMoveEvent = event.getRawY();
                setViewOnMove(y);
            }
        } else {
            Logger.w("onActionMove: somethiong is wrong the tracker should not be null");
        }
    }

    private void onActionUp(MotionEvent event) {
        mViewStartY = 0;
        addMovement(event);
        updateDistanceFraction(event);
        // Velocity in pixels per second, capped at 10000 in magnitude; positive means the finger
        // moved down the screen.
        mTracker.computeCurrentVelocity(1000, 10000);
        float velocity = mTracker.getYVelocity();
        Logger.w("onActionUp: " + event.getRawY() + " velocity " + velocity);
        float minVelocity = mViewConfiguration.getScaledMinimumFlingVelocity();
        // A short tap, or a release slower than the system fling threshold once the view is past
        // the 10% mark, settles at once; anything else, including a fast release near the start,
        // goes to fling.
        if (isSingleTap() || (Math.abs(velocity) < minVelocity && isBelowThreshold())) {
            mSleeveTouchNotifier.notifySwipeDown(mDistanceMovedPercentage);
        } else {
            fling(velocity);
        }
    }

    @Override
    public void onPagerTouchEvent(MotionEvent event) {
        // The detector runs first because it calls onFling during ACTION_UP, which sets
        // mHasViewPagerFlinged before the check below.
        mViewPagerDetector.onTouchEvent(event);
        // 1 is ACTION_UP; only a gesture started in the swipe strip and not already decided by
        // onFling is handled here.
        if (mProcessingViewPagerTouch && 1 == (event.getAction() & MotionEvent.ACTION_MASK) && !mHasViewPagerFlinged) {
            updateDistanceFraction(event);
            // Swipe down needs a vertical gesture plus either 10% travel or a quick tap inside the
            // top tap strip.
            if (isMovingPagerUpDown(event) && (isBelowThreshold() || canAcceptPagerTap(event))) {
                mSleeveTouchNotifier.notifySwipeDown(mDistanceMovedPercentage);
            } else {
                mTapDuration = event.getEventTime() - event.getDownTime();
                mSleeveTouchNotifier.notifySwipeUp(Math.round(mTapDuration));
            }
            mProcessingViewPagerTouch = false;
        } else if (mProcessingViewPagerTouch && MotionEvent.ACTION_CANCEL == (event.getAction() & MotionEvent.ACTION_MASK)) {
            mProcessingViewPagerTouch = false;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (!mProcessingViewPagerTouch) {
            mPagerStartX = Math.round(e.getRawX());
            mPagerStartY = Math.round(e.getRawY());

            // Raw screen coordinates are tested against a rect anchored at the origin with the
            // pager's width and 20% of its height.
            if (mPagerSwipeRect.contains(mPagerStartX, mPagerStartY)) {
                mProcessingViewPagerTouch = true;
                mHasViewPagerFlinged = false;
                mPagerScroll = mPagerStartY;
                return true;
            }
        } else {
            Logger.i("onDown: mProcessingViewPagerTouch"
                    + " already processed");
        }

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mProcessingViewPagerTouch) {
            // distanceY is previous minus current Y, so a 30 px drag down from start Y 50 brings
            // mPagerScroll to 20 and moves the view to minimum Y plus 30.
            mPagerScroll += Math.round(distanceY);
            scrollView(mPagerStartY - mPagerScroll);
            updateDistanceFraction();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (mProcessingViewPagerTouch) {
            // A sideways fling reports swipe up with the stored duration; either way the gesture
            // ends here.
            if (isMovingPagerUpDown(e2)) {
                fling(velocityY);
            } else {
                mSleeveTouchNotifier.notifySwipeUp(Math.round(mTapDuration));
            }
            mProcessingViewPagerTouch = false;
            mHasViewPagerFlinged = true;
            return true;
        } else {
            return false;
        }
    }

    private boolean isMovingPagerUpDown(MotionEvent event) {
        return isMovingUpDown(mPagerStartX, event.getRawX(), mPagerStartY, event.getRawY());
    }

    private boolean canAcceptPagerTap(MotionEvent event) {
        // Uses view-local coordinates, unlike the raw ones tested in onDown.
        return isSingleTap() &&
                mPagerTapRect.contains(Math.round(event.getX()), Math.round(event.getY()));
    }

    private boolean isMovingSleeveUpDown(MotionEvent event) {
        return isMovingUpDown(mViewStartX, event.getRawX(), mViewStartY, event.getRawY());
    }

    /**
     * Vertical when vertical travel is at least horizontal or horizontal travel is within touch
     * slop; e.g. dx 5, dy 2 with slop 8 is vertical, and no motion at all is vertical.
     */
    private boolean isMovingUpDown(float xStart, float xEnd, float yStart, float yEnd) {
        float dX = Math.abs(xStart - xEnd);
        float dY = Math.abs(yStart - yEnd);
        return dY >= dX || dX <= mViewConfiguration.getScaledTouchSlop();
    }

    /**
     * The copy is shifted to raw screen coordinates so the velocity ignores the view moving under
     * the finger, then recycled once the tracker has recorded it.
     */
    private void addMovement(MotionEvent event) {
        MotionEvent motionEvent = MotionEvent.obtain(event);
        float dx = -event.getX() + event.getRawX();
        float dy = -event.getY() + event.getRawY();
        motionEvent.offsetLocation(dx, dy);
        mTracker.addMovement(motionEvent);
        motionEvent.recycle();
    }

    private void updateDistanceFraction(MotionEvent event) {
        mTapDuration = event.getEventTime() - event.getDownTime();
        updateDistanceFraction();
    }

    /**
     * Reads the view's current Y rather than the last value sent to the notifier; e.g. min 0,
     * range 400, Y 100 gives moved 100 and fraction 0.75.
     */
    private void updateDistanceFraction() {
        mDistanceMoved = mView.getY() - mViewMinY;
        mDistanceMovedPercentage = mViewHeight > 0 ? 1 - (mDistanceMoved / mViewHeight) : 0;
    }

    /**
     * mDistanceMoved is the view's offset from minimum Y, not finger travel.
     */
    private boolean isSingleTap() {
        return mTapDuration < ViewConfiguration.getTapTimeout()
                && mDistanceMoved < mViewConfiguration.getScaledTouchSlop();
    }

    /**
     * Accepts any downward speed, or an upward one slower than the fling threshold, once the view
     * is past the 10% mark.
     */
    private boolean canSwipeDownOnVelocity(float velocity) {
        return velocity > -mViewConfiguration.getScaledMinimumFlingVelocity() && isBelowThreshold();
    }

    private boolean isBelowThreshold() {
        return mDistanceMovedPercentage < SWIPE_DOWN_MIN_DISTANCE;
    }

    /**
     * Zero velocity reports swipe up. Otherwise the Scroller works in positions shifted by
     * mViewHeight and bounded to min..max plus that shift, and FlingRunnable subtracts the shift
     * back; the sign is kept apart because the scroller's current velocity is a magnitude.
     */
    private void fling(float velocity) {
        if (Float.compare(velocity, 0) == 0) {
            mSleeveTouchNotifier.notifySwipeUp(Math.round(mTapDuration));
        } else {
            mFlingRunnable.direction = velocity < 0 ? -1 : 1;
            mScroller.fling(0, Math.round(mView.getY() + mViewHeight),
                    0, Math.round(velocity), 0, 0,
                    Math.round(mViewMinY + mViewHeight),
                    Math.round(mViewMaxY + mViewHeight));
            ViewCompat.postOnAnimation(mView, mFlingRunnable);
        }
    }

    private void setViewOnMove(int y) {
        // The view follows finger travel from minimum Y, not from where it was: start 100 and
        // finger at 160 give minimum Y plus 60.
        int offset = y - mViewStartY;
        scrollView(offset);
    }

    private void scrollView(int offset) {
        setView(mViewMinY + offset);
    }

    /**
     * The position is clamped to min..max, e.g. 500 with range 0..400 becomes 400, and the factor
     * is that position divided by min minus max.
     */
    private void setView(final float newYPosition) {
        float yPosition = Math.max(Math.min(mViewMaxY, newYPosition), mViewMinY);
        float scalingFactor = yPosition / (mViewMinY - mViewMaxY);
        mSleeveTouchNotifier.notifyPositionChange(yPosition, scalingFactor);
    }

    private class FlingRunnable implements Runnable {

        float direction;

        @Override
        public void run() {
            // Each frame advances the scroller, moves the view and refreshes the fraction before
            // deciding.
            boolean goOn = mScroller.computeScrollOffset();
            float scrollerY = mScroller.getCurrY() - mViewHeight;
            float currVelocity = mScroller.getCurrVelocity();
            float speed = direction * currVelocity;
            setView(scrollerY);
            updateDistanceFraction();
            // Meeting the swipe-down rule stops the fling early; otherwise it reposts itself each
            // frame until the scroller ends, then reports swipe up.
            if (canSwipeDownOnVelocity(speed)) {
                mScroller.forceFinished(true);
                mSleeveTouchNotifier.notifySwipeDown(mDistanceMovedPercentage, currVelocity);
            } else if (goOn) {
                ViewCompat.postOnAnimation(mView, this);
            } else {
                mSleeveTouchNotifier.notifySwipeUp((long) mTapDuration);
            }
        }
    }
}
