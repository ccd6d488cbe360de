/*
 * Stacks watch face collection cards, built by an adapter, from the bottom of the layout upward
 * and moves them between the states in State. On the first reload the cards slide up from below
 * the screen, one after another. In BROWSE the card positions and horizontal scale come from a
 * CollectionCardViewController, and scroll, fling and tap gestures drive it. A tap on a card
 * animates it to the top and the other cards to the bottom (SHOW_DETAILS); other calls send the
 * cards to the bottom or bring them back to browsing. dispatchDraw re-applies the positions of the
 * current state on every frame, except during TRANSITION, when running animators own them. Adapter
 * changes reach the layout as Handler messages, and reloads are held back while a card animation
 * runs, then replayed when it completes.
 */
package com.welratix.wear.ui.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

import com.welratix.wear.R;
import com.welratix.wear.ui.fragments.watchface.WatchFaceCollectionsAdapter;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.watchfaces.WatchFaceCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Child index i always holds the view for adapter position i, because setViews adds them in
 * adapter order; mCollectionCount, not getChildCount, bounds most of the loops below.
 */
public class CollectionCardLayout extends ViewGroup {

    /**
     * Supplies both the card views and the WatchFaceCollection items; the item's inUse flag marks
     * the selected collection, and several methods read it without a null check on the adapter, so
     * setCollectionsAdapter must come before any animation or touch.
     */
    private WatchFaceCollectionsAdapter mAdapter;

    private final GestureListener mGestureListener = new GestureListener();

    /**
     * Fed only from dispatchTouchEvent and only while in BROWSE.
     */
    private GestureDetectorCompat mDetector;

    /**
     * Owns the browse scroll state; it receives size, layout, scroll, fling and tap notifications
     * and answers getY and getScale for each card index.
     */
    private CollectionCardViewController mCardViewController;
    /**
     * Forwards adapter changes as messages to mAdapterHandler instead of rebuilding views
     * directly.
     */
    private DataSetObserver mAdapterObserver;
    /**
     * Created in init, so it runs on the looper of the thread that constructs this layout; it can
     * hold reload messages while an animation is running.
     */
    private AdapterDataSetHandler mAdapterHandler;
    /**
     * onCollectionSelected and onCollectionReloaded are guarded against null, but the tap-outside
     * and bespoke callbacks are called directly, so an observer must be set before browsing
     * starts.
     */
    private LayoutObserver mLayoutObserver;
    /**
     * Positioned just above the top card whenever doLayout runs.
     */
    private View mSwipeIndicator;

    /**
     * Observe the selection of a collection
     */
    public interface LayoutObserver {

        /**
         * A Collection has been selected
         *
         * @param collection the selected collection
         */
        void onCollectionSelected(WatchFaceCollection collection);

        void onClickOutsideCards(float x, float y);

        void onCollectionReloaded();

        void onBespokePreSelected();
    }

    /**
     * Sizes of the bounds we can lay the children in
     */
    private Rect mChildBounds = new Rect();
    /**
     * Gap between the bottom of the child bounds and the resting top of the last card, where the
     * bottom-up stacking starts.
     */
    private int mCollectionBottomSpacing;
    /**
     * Step between two cards of the same collection, used when the card's
     * ViewHolder.lastOfCollection is false.
     */
    private int mInCollectionMargin;
    /**
     * Step used when the card's ViewHolder marks it as the last of its collection, which separates
     * collections.
     */
    private int mOutCollectionMargin;
    /**
     * Multiplied by the card index to give CollectionLayoutParams.stackOffset.
     */
    private int mTopCardMargin;
    /**
     * Extra distance below the bottom edge at which cards wait while the state is INTRO.
     */
    private int mIntroExtraMargin;
    /**
     * Gap left between the bottom of the swipe indicator and the top of the first card.
     */
    private int mIndicatorMargin;

    /**
     * Duration of the Aimation
     */
    private int mAnimationDuration;
    /**
     * Start delay added per card index in the intro, so card i starts i times this value after
     * card 0.
     */
    private int mIntroAnimationDelay;

    /**
     * States of the layout. Only in Browse mode can we handle clicks and scrolling.
     */
    public enum State {INTRO, BROWSE, SHOW_DETAILS, HIDDEN, TRANSITION}

    /**
     * Starts in INTRO, so dispatchDraw holds every card below the screen until the intro animation
     * has run.
     */
    private State mState = State.INTRO;
    /**
     * Acts both as the pre-draw listener that starts the intro and as the listener of the intro
     * animation.
     */
    private IntroAnimationController mIntroAnimationController;

    /**
     * Number of children built by the last setViews; 0 after onInvalidated or when there is no
     * adapter.
     */
    private int mCollectionCount;
    /**
     * Child index of the selected card, or -1 for none; setSelectedView keeps it in step with the
     * inUse flag of the adapter item.
     */
    private int mSelectedCollection = -1;
    /**
     * Last animation started by animateToBottom; kept so that a browse animation can cancel it,
     * and cleared when it ends.
     */
    private Animator mBottomAnimator;
    /**
     * Accelerates the move into details, while the browse interpolator below decelerates the
     * return.
     */
    private AccelerateInterpolator mDetailsInterpolator = new AccelerateInterpolator(2.0f);
    private DecelerateInterpolator mBrowseInterpolator = new DecelerateInterpolator(2.0f);
    /**
     * Running details animation; onBackPressed and the browse listener test it, and
     * onDetailsAnimationComplete clears it.
     */
    private Animator mDetailsAnimator;

    /**
     * Every child gets these params from generateDefaultLayoutParams, and doLayout and
     * drawSwipeIndicator cast to this type.
     */
    class CollectionLayoutParams extends FrameLayout.LayoutParams {

        /**
         * Resting top of the card as computed by doLayout; it is the target of the intro animation
         * and the anchor for the swipe indicator.
         */
        int yPosition;

        /**
         * Index times mTopCardMargin, recomputed on every doLayout.
         */
        int stackOffset;

        public CollectionLayoutParams() {
            super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public CollectionCardLayout(Context context) {
        this(context, null);
    }

    public CollectionCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the dimensions, helpers and intro listener exist before the
     * view is attached.
     */
    public CollectionCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Reads all spacing values once, creates the helpers, hooks the intro pre-draw listener and
     * disables the view until the intro ends.
     */
    private void init(Context context) {
        final Resources resources = context.getResources();
        mCollectionBottomSpacing = resources.getDimensionPixelSize(R.dimen.collection_layout_bottom_spacing);
        mInCollectionMargin = resources.getDimensionPixelSize(R.dimen.collection_layout_card_spacing);
        mOutCollectionMargin = resources.getDimensionPixelSize(R.dimen.collection_layout_collection_spacing);
        mTopCardMargin = resources.getDimensionPixelSize(R.dimen.collection_layout_card_spacing);
        mIndicatorMargin = resources.getDimensionPixelSize(R.dimen.collection_layout_swipe_indicator_spacing);
        mIntroExtraMargin = resources.getDimensionPixelSize(R.dimen.collection_card_intro_extra_margin);
        mAnimationDuration = resources.getInteger(R.integer.collection_layout_animation);
        mIntroAnimationDelay = resources.getInteger(R.integer.collection_layout_introduction_delay);

        mCardViewController = new CollectionCardViewController(this);
        mDetector = new GestureDetectorCompat(context, mGestureListener);
        mAdapterObserver = new AdapterDataSetObserver();
        mAdapterHandler = new AdapterDataSetHandler(this);

        mIntroAnimationController = new IntroAnimationController();
        // While introReady is false this listener returns false and cancels each draw pass, so
        // nothing is shown before the first reload.
        getViewTreeObserver().addOnPreDrawListener(mIntroAnimationController);

        // IntroAnimationController.onAnimationEnd enables the view again once the intro has
        // finished.
        setEnabled(false);
    }

    /**
     * Moves the observer from the old adapter to the new one; no children are built here, they
     * appear only when the adapter reports a change.
     */
    public void setCollectionsAdapter(WatchFaceCollectionsAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mAdapterObserver);
        }

        mAdapter = adapter;

        if (adapter != null) {
            mAdapterHandler.setAdapter(adapter);
            mAdapter.registerDataSetObserver(mAdapterObserver);
        }
    }

    public void setCollectionSelectedListener(LayoutObserver observer) {
        mLayoutObserver = observer;
    }

    public State getState() {
        return mState;
    }

    public void setSwipeIndicator(View view) {
        mSwipeIndicator = view;
    }

    /**
     * Child 0 has the smallest yPosition because doLayout stacks from the bottom up and places
     * index 0 last, so the indicator sits above the top card.
     */
    private void drawSwipeIndicator() {
        if (getChildCount() > 0) {
            final View child = getChildAt(0);
            final CollectionLayoutParams layoutParams = (CollectionLayoutParams) child.getLayoutParams();

            if (layoutParams != null) {
                setSwipeIndicatorPosition(layoutParams.yPosition);
            }
        }
    }

    public void browseCollection() {
        browseCollectionAsTransition(null);
    }

    /**
     * The state is set to TRANSITION before animating, so dispatchDraw stops overriding the
     * animated positions and touches are ignored; BrowseStateAnimListener sets BROWSE when the
     * animation completes.
     */
    public void browseCollectionAsTransition(Animator.AnimatorListener listener) {
        mState = State.TRANSITION;
        animateToBrowse(listener);
    }

    /**
     * Returns the view for the Collection that has been selected by the user
     *
     * @return the "selected" view
     */
    public View getSelectedView() {
        return mSelectedCollection != -1 ? getChildAt(mSelectedCollection) : null;
    }

    /**
     * Moves the inUse flag from the old item to the new one and swaps visibility: the new card
     * takes the old card's visibility and the old card becomes VISIBLE. For example, with card 2
     * GONE after hideSelectedView, selecting 4 makes card 2 VISIBLE and card 4 GONE.
     */
    private synchronized void setSelectedView(int position) {
        Logger.d("setSelectedView position " + position);
        View oldSelected = null;

        if (mSelectedCollection != -1) {
            oldSelected = getSelectedView();
            WatchFaceCollection col = mAdapter.getItem(mSelectedCollection);
            if (col != null) {
                col.inUse = false;
            }
        }

        if (position != -1) {
            WatchFaceCollection col = mAdapter.getItem(position);
            if (col != null) {
                col.inUse = true;
            }
        }

        mSelectedCollection = position;

        // Set the visibility
        if (oldSelected != null && position != -1) {
            // Take both views
            final int visibility = oldSelected.getVisibility();
            oldSelected.setVisibility(View.VISIBLE);

            getChildAt(mSelectedCollection).setVisibility(visibility);
        }
    }

    /**
     * Selects the first child whose item is BESPOKE or BESPOKE_NEW and places it unscaled at the
     * top of the bounds; if no item matches, nothing changes.
     */
    public void selectBespokeCollection(boolean details) {

        final int count = getChildCount();
        WatchFaceCollection collection;
        for (int i = 0; i < count; i++) {
            collection = mAdapter.getItem(i);

            if (collection.type == WatchFaceCollection.CollectionType.BESPOKE || collection.type == WatchFaceCollection.CollectionType.BESPOKE_NEW) {
                Logger.d("selectBespokeCollection: select the bespoke collection");
                setSelectedView(i);
                final View selectedView = getSelectedView();
                selectedView.setY(mChildBounds.top);
                selectedView.setScaleX(1f);

                // With details requested it skips animation: positions are set at once, the state
                // becomes SHOW_DETAILS, the observer is told, and the layout is hidden.
                if (details) {
                    // Go directly to the details
                    goToDetailsImmediate();
                    onDetailsAnimationComplete();
                    setVisibility(GONE);
                }

                break;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The controller needs the new height to compute its browse positions.
        mCardViewController.onSizeChanged(h);
    }

    @Override
    public void computeScroll() {
        // Called by the framework while drawing; the controller handles any scroll progress from
        // there.
        mCardViewController.computeScroll();
    }

    /**
     * In BROWSE the detector sees every event, and because onDown returns true a down event is
     * consumed here and children never receive it; in other states all events go to the children
     * as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        if (mState == State.BROWSE) {
            consumed = mDetector.onTouchEvent(ev);
        }

        return consumed || super.dispatchTouchEvent(ev);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new CollectionLayoutParams();
    }

    /**
     * Measures like a frame: the size is the largest visible child, and the height state is
     * shifted by 16 bits, which is the layout of MEASURED_HEIGHT_STATE_SHIFT expected by
     * resolveSizeAndState.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }
        }

        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());

        final int measuredWidth = resolveSizeAndState(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec, childState);
        final int measuredHeight = resolveSizeAndState(maxHeight, heightMeasureSpec, childState << 16);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The child bounds change only when the layout's own bounds change, but resting positions
        // are recomputed on every pass because the children can change between passes.
        if (changed) {
            int childLeft = getPaddingLeft();
            int childRight = right - left - getPaddingRight();
            int childTop = getPaddingTop();
            int childBottom = bottom - top - getPaddingBottom();
            mChildBounds.set(childLeft, childTop, childRight, childBottom);
        }

        doLayout();
        // Runs after doLayout, so the controller works from the freshly computed resting
        // positions.
        mCardViewController.onLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // TRANSITION has no case on purpose, so whatever values the running animators set are
        // drawn unchanged.
        switch (mState) {
            case INTRO:
                setIntroModePositions();
                break;
            case BROWSE:
                setBrowseModePositions();
                break;
            case SHOW_DETAILS:
                setDetailsModePositions();
                break;
            case HIDDEN:
                setHiddenModePositions();
                break;
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Walks from the last card to the first and subtracts a spacing each time. Example: height
     * 400, bottom spacing 40, three cards, out margin 30, in margin 10, card 1 last of its
     * collection: card 2 gets 360, card 1 gets 330, card 0 gets 320.
     */
    private void doLayout() {
        // Stacking from the bottom up
        int collectionSpacing;
        int currentY = 0;
        for (int i = mCollectionCount - 1; i >= 0; i--) {
            final View child = getChildAt(i);

            final CollectionLayoutParams layoutParams = (CollectionLayoutParams) child.getLayoutParams();

            if (i == mCollectionCount - 1) {
                currentY = mChildBounds.height();
                collectionSpacing = mCollectionBottomSpacing;
            } else {
                WatchFaceCollectionsAdapter.ViewHolder viewHolder = (WatchFaceCollectionsAdapter.ViewHolder) child.getTag();
                // The gap above a card depends on that card's own lastOfCollection flag, so the
                // extra space appears above the last card of each collection.
                collectionSpacing = viewHolder.lastOfCollection ? mOutCollectionMargin : mInCollectionMargin;
            }

            currentY -= collectionSpacing;
            layoutParams.yPosition = currentY;
            layoutParams.stackOffset = i * mTopCardMargin;

            // Layout horizontally
            final int w = child.getMeasuredWidth();
            final int h = child.getMeasuredHeight();
            // Centres a card that is wider than the layout: a 360 pixel card in a 320 pixel layout
            // gets an offset of 20, so its left edge is 20 plus the bounds' left edge. Vertical
            // placement is left to setY, so every card is laid out at top 0.
            final int horizontalOffset = (w - getWidth()) / 2;
            child.layout(horizontalOffset + mChildBounds.left, 0, w + horizontalOffset + mChildBounds.left, h);
        }

        drawSwipeIndicator();
    }

    private void setIntroModePositions() {
        // Places every card mIntroExtraMargin below the bottom edge, out of sight, until the intro
        // moves them.
        final int topDest = getHeight() + mIntroExtraMargin;
        for (int i = 0; i < mCollectionCount; i++) {
            View v = getChildAt(i);
            v.setY(topDest);
        }
    }

    /**
     * Applies the controller's position and horizontal scale for each card index on every frame,
     * so scrolling only needs a redraw.
     */
    private void setBrowseModePositions() {
        for (int i = 0; i < mCollectionCount; i++) {
            final View v = getChildAt(i);
            float y = mCardViewController.getY(i);
            float scale = mCardViewController.getScale(i);
            v.setY(y);
            v.setScaleX(scale);
        }
    }

    /**
     * The in-use card goes to the top unless its ViewHolder asks for the bottom animation, and
     * every other card rests at the bottom of the bounds.
     */
    private void setDetailsModePositions() {
        WatchFaceCollectionsAdapter.ViewHolder viewHolder;
        final int topDest = mChildBounds.top;
        final int bottomDest = mChildBounds.bottom;
        for (int i = mCollectionCount - 1; i >= 0; i--) {
            View v = getChildAt(i);
            viewHolder = (WatchFaceCollectionsAdapter.ViewHolder) v.getTag();

            WatchFaceCollection col = mAdapter.getItem(i);
            if (col.inUse && !viewHolder.useBottomAnimationForSelection) {
                v.setY(topDest);
            } else {
                v.setY(bottomDest);
            }
        }
    }

    /**
     * Every card waits at the bottom of the bounds while HIDDEN.
     */
    private void setHiddenModePositions() {
        final int bottomDest = mChildBounds.bottom;
        for (int i = mCollectionCount - 1; i >= 0; i--) {
            final View v = getChildAt(i);
            v.setY(bottomDest);
        }
    }

    private void setSwipeIndicatorPosition(int layoutStart) {
        if (mSwipeIndicator != null) {
            // Example: a first card at 100, a 24 pixel indicator and an 8 pixel margin give 100 -
            // 24 - 8 = 68.
            int swipeIndicatorPos = layoutStart - mSwipeIndicator.getHeight() - mIndicatorMargin;
            Logger.d("setSwipeIndicatorPosition: " + swipeIndicatorPos);
            mSwipeIndicator.setY(swipeIndicatorPos);
            // Only an INVISIBLE indicator is revealed; a GONE indicator stays gone.
            if (mSwipeIndicator.getVisibility() == View.INVISIBLE) {
                mSwipeIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each card is hit only in the part that is not covered by the next card. Its visible height
     * is the smallest of its own height, the distance to the bounds' bottom, and the distance to
     * the next card's y. Example: y 100, height 200, next card at 150, bottom 400 gives min(200,
     * 300, 50) = 50, so rows 100 to 150.
     */
    private boolean hasHitChild(MotionEvent event) {
        final Rect childRect = new Rect();
        View child;

        int top, bottom;
        final int count = mCollectionCount;
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);

            top = (int) child.getY();
            bottom = (int) Math.min(child.getHeight(), mChildBounds.bottom - child.getY());
            if (i < count - 1) {
                final float nextY = getChildAt(i + 1).getY();
                bottom = (int) Math.min(bottom, nextY - top);
            }

            childRect.set(mChildBounds.left, top, mChildBounds.right, top + bottom);

            if (childRect.contains((int) event.getX(), (int) event.getY())) {
                // Hit testing has a side effect: the first card hit, in index order, becomes the
                // selected card.
                setSelectedView(i);

                return true;
            }
        }

        return false;
    }

    /**
     * Starts an animation to switch the positions of the views
     */
    private void animateIntroduction() {
        // Plays every card's slide together in one set, with staggered start delays per index.
        // getIntroAnimation snaps each card below the screen first. IntroAnimationController, as
        // listener, switches to BROWSE when the set ends.
        final AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        Animator viewAnim;
        int delay;

        // The loop bound is the adapter count, so the adapter and the children must agree, which
        // setViews ensures after each reload.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            delay = i * mIntroAnimationDelay;
            final View view = getChildAt(i);
            viewAnim = getIntroAnimation(view, delay);
            if (builder == null) {
                builder = set.play(viewAnim);
            } else {
                builder.with(viewAnim);
            }
        }


        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(mIntroAnimationController);
        set.start();
    }

    /**
     * Starts an animation to switch the positions of the views
     */
    private void animateToBrowse() {
        animateToBrowse(null);
    }

    /**
     * Starts an animation to switch the positions of the views
     */
    private void animateToBrowse(Animator.AnimatorListener listener) {
        // Animates each card from where it is now to the controller's browse position and scale.
        // BrowseStateAnimListener cancels any details or bottom animation at start and sets BROWSE
        // on completion. The optional listener is added after it, so it is called after those
        // steps.
        final AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        Animator viewAnim;

        for (int i = 0; i < mAdapter.getCount(); i++) {
            final View view = getChildAt(i);
            viewAnim = getBrowseModeAnimation(view, i);
            if (viewAnim != null) {
                if (builder == null) {
                    builder = set.play(viewAnim);
                } else {
                    builder.with(viewAnim);
                }
            }
        }

        set.setInterpolator(mBrowseInterpolator);
        set.addListener(new BrowseStateAnimListener());
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    /**
     * Starts an animation to switch the positions of the views
     */
    private void animateToDetails() {
        // Moves the selected card to the top and the rest to the bottom; the set is kept in
        // mDetailsAnimator so that a back press or a browse animation can interrupt it.
        final AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        Animator viewAnim;

        for (int i = 0; i < mAdapter.getCount(); i++) {
            final View view = getChildAt(i);
            viewAnim = getDetailModeAnimation(view, i);
            if (viewAnim != null) {
                if (builder == null) {
                    builder = set.play(viewAnim);
                } else {
                    builder.with(viewAnim);
                }
            }
        }

        set.setInterpolator(mDetailsInterpolator);
        set.addListener(new DetailsStateAnimListener());
        mDetailsAnimator = set;
        set.start();
    }

    /**
     * Sets the same end positions as the details animation without animating, and resets scale to
     * 1, for the direct jump in selectBespokeCollection.
     */
    private void goToDetailsImmediate() {
        final int bottomDest = mChildBounds.bottom;
        final int topDest = mChildBounds.top;

        for (int i = 0; i < mAdapter.getCount(); i++) {
            final View view = getChildAt(i);
            WatchFaceCollection col = mAdapter.getItem(i);
            if (col.inUse) {
                view.setY(topDest);
            } else {
                view.setY(bottomDest);
            }
            view.setScaleX(1f);
        }
    }

    /**
     * Starts an animation to switch the positions of the views
     */
    private void animateToBottom(State nextState) {
        animateToBottom(nextState, null);
    }

    /**
     * Moves to the bottom every card that is not in use, the card of a BESPOKE_NEW collection,
     * and, when the target state is HIDDEN, every card. An in-use card of another type stays where
     * it is.
     */
    private void animateToBottom(State nextState, Animator.AnimatorListener listener) {
        final AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        Animator viewAnim;

        for (int i = 0; i < mAdapter.getCount(); i++) {
            WatchFaceCollection col = mAdapter.getItem(i);
            if (!col.inUse || col.type == WatchFaceCollection.CollectionType.BESPOKE_NEW || nextState == State.HIDDEN) {
                final View view = getChildAt(i);
                // With a single value the animator starts from the card's current y.
                viewAnim = ObjectAnimator.ofFloat(view, "y", mChildBounds.bottom);

                if (viewAnim != null) {
                    if (builder == null) {
                        builder = set.play(viewAnim);
                    } else {
                        builder.with(viewAnim);
                    }
                }
            }
        }

        // Going to details waits 150 ms before the other cards drop away, while hiding starts at
        // once.
        set.setStartDelay(nextState == State.SHOW_DETAILS ? 150 : 0);
        // The duration set on the set applies to every child animator.
        set.setDuration(mAnimationDuration);
        mBottomAnimator = set;

        // On completion this listener sets the target state and hides the whole layout.
        set.addListener(new BottomAnimationListener(nextState));
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    public void hideViews(Animator.AnimatorListener listener) {
        Logger.d("hideViews layout ");
        // Scrolling is stopped first, so the controller stops moving cards while they slide down.
        mCardViewController.stopScroll();
        mState = State.TRANSITION;
        animateToBottom(State.HIDDEN, listener);
    }

    public void hideBottomViews() {
        Logger.d("hideBottomViews layout ");
        mState = State.TRANSITION;
        animateToBottom(State.SHOW_DETAILS);
    }

    /**
     * Has no effect when nothing is selected; setSelectedView later passes this visibility on to a
     * newly selected card.
     */
    public void hideSelectedView() {
        View v = getSelectedView();
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * The first reload while in INTRO arms the pre-draw listener, so the intro starts on the next
     * draw, after the children exist.
     */
    private synchronized void reloadViews() {
        setViews();

        if (mState == State.INTRO && !mIntroAnimationController.introReady) {
            mIntroAnimationController.introReady = true;
        }
    }

    /**
     * Rebuilds the children in adapter order, offering the old child at the same index to getView
     * for reuse. It returns true when the number of cards changed.
     */
    private boolean setViews() {
        Logger.d("setViews COLLECTION STATE " + getState());
        // Keep the current children so they can be reused by the adapter
        final List<View> oldViews = new ArrayList<>();
        final int oldViewCount = getChildCount();

        boolean viewsChanged = false;
        View scrap;
        for (int i = 0; i < oldViewCount; i++) {
            scrap = getChildAt(i);
            oldViews.add(scrap);
        }

        // Reset the views
        View child;
        // Removing the children before adding them back keeps child index and adapter position
        // aligned, even when the adapter returns the same view it was given.
        removeAllViews();

        mCollectionCount = 0;
        if (mAdapter != null) {
            int bottomPadding;

            mCollectionCount = mAdapter.getCount();
            for (int i = 0; i < mCollectionCount; i++) {
                scrap = null;
                if (i < oldViewCount) {
                    scrap = oldViews.get(i);
                }

                child = mAdapter.getView(i, scrap, this);
                final WatchFaceCollection col = mAdapter.getItem(i);
                // If a selection exists and another item is now in use, the selection follows that
                // item, so mSelectedCollection still points at the card whose item is in use.
                if (mSelectedCollection != -1) {
                    if (col != null && col.inUse && mSelectedCollection != i) {
                        // Selection has changed
                        mSelectedCollection = i;
                    }
                }

                // Only newly created views get the bottom padding, since reused views already have
                // it from their first creation.
                if (scrap == null) {
                    bottomPadding = getResources().getDimensionPixelSize(R.dimen.collection_layout_bottom_padding);
                    child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), bottomPadding);
                }

                addView(child);
            }

            viewsChanged = mCollectionCount != oldViewCount;
        }

        return viewsChanged;
    }

    /**
     * Rebinds each existing child in place; the view returned by getView is not added, so the
     * adapter has to update the view it was passed. The number of cards does not change here.
     */
    public synchronized void updateViews() {
        Logger.d("updateViews");
        View child;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);

            // Update messages are not held back while paused, so this can run during an animation.
            mAdapter.getView(i, child, CollectionCardLayout.this);
        }
    }

    private void pauseUpdates() {
        mAdapterHandler.pause();
    }

    private void resumeUpdates() {
        mAdapterHandler.resume();
    }

    /**
     * Returns the scroll offset the adapter reports for the view at the given position.
     *
     * @param position the position of the view to check
     * @return the scroll offset, or 0 if the position is out of range
     */
    public int getViewScrollOffset(int position) {
        if (position >= 0 && position < getChildCount()) {
            return mAdapter.getViewScrollOffset(getChildAt(position));
        }

        return 0;
    }

    /**
     * The selected card rises to the top unless its ViewHolder asks for the bottom animation.
     * Every other card drops to the bottom, except in HIDDEN, where it stays at its current y. In
     * every case horizontal scale returns to 1. Callers normally run this in TRANSITION, so the
     * bottom branch applies.
     */
    public Animator getDetailModeAnimation(View view, int viewPos) {
        float start_y = view.getY();
        float end_y;
        WatchFaceCollectionsAdapter.ViewHolder viewHolder = (WatchFaceCollectionsAdapter.ViewHolder) view.getTag();
        if (mSelectedCollection != viewPos || viewHolder.useBottomAnimationForSelection) {
            // The selected view is always animated up unless the bottom end animation is set
            end_y = mState != State.HIDDEN ? mChildBounds.bottom : view.getY();
        } else {
            end_y = mChildBounds.top;
        }

        final PropertyValuesHolder pvY = PropertyValuesHolder.ofFloat("y", start_y, end_y);
        final PropertyValuesHolder pvScale = PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), 1.0f);

        ValueAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, pvY, pvScale);
        anim.setDuration(mAnimationDuration);

        return anim;
    }

    /**
     * Scale always animates from 1, not from the card's current scale, because cards arriving from
     * details or intro are unscaled.
     */
    public Animator getBrowseModeAnimation(View view, int viewPos) {
        float start_y = view.getY();
        float end_y = mCardViewController.getY(viewPos);
        final PropertyValuesHolder pvY = PropertyValuesHolder.ofFloat("y", start_y, end_y);

        float start_scale = 1.0f;
        float end_scale = mCardViewController.getScale(viewPos);
        final PropertyValuesHolder pvScale = PropertyValuesHolder.ofFloat("scaleX", start_scale, end_scale);

        Logger.d("getBrowseModeAnimation: view " + viewPos + " y " + start_y + " end_y " + end_y + " scale 1 end scale " + end_scale + " view top " + view.getTop());

        ValueAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, pvY, pvScale);
        anim.setDuration(mAnimationDuration);


        return anim;
    }

    public Animator getIntroAnimation(View view, int delay) {
        // Snaps the card 20 pixels below the bottom edge before the animator starts, so the
        // delayed cards wait out of sight.
        final int startY = getHeight() + 20;
        view.setY(startY);

        CollectionLayoutParams params = (CollectionLayoutParams) view.getLayoutParams();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", params.yPosition);
        animator.setDuration(mAnimationDuration).setStartDelay(delay);

        return animator;
    }

    /**
     * Called when the details animation completes, or directly by the immediate bespoke path. It
     * sets SHOW_DETAILS before telling the observer which item was selected.
     */
    private void onDetailsAnimationComplete() {
        mState = State.SHOW_DETAILS;
        // Fire the click event
        WatchFaceCollection collection = mAdapter.getItem(mSelectedCollection);
        if (mLayoutObserver != null) {
            mLayoutObserver.onCollectionSelected(collection);
        }

        mDetailsAnimator = null;
    }

    /**
     * Consumes back only while the details animation is starting or running: it reverses into
     * browse and returns true; otherwise it returns false so the caller handles back.
     */
    public boolean onBackPressed() {
        boolean consumed = false;
        if (mDetailsAnimator != null && (mDetailsAnimator.isStarted() || mDetailsAnimator.isRunning())) {
            animateToBrowse();
            consumed = true;
        }

        return consumed;
    }

    /**
     * Runs no view work itself; it posts a message so the handler can hold reloads while an
     * animation is running.
     */
    private class AdapterDataSetObserver extends DataSetObserver {

        @Override
        public synchronized void onChanged() {
            super.onChanged();
            Logger.d("onChanged:");
            // A reload rebuilds the children, while any other change only rebinds the existing
            // ones.
            if (mAdapter.isReloading()) {
                // Invoke reload
                Message message = Message.obtain(mAdapterHandler, AdapterDataSetHandler.MESSAGE_RELOAD);
                message.sendToTarget();
            } else {
                // Invoke update of the existing views
                Message message = Message.obtain(mAdapterHandler, AdapterDataSetHandler.MESSAGE_UPDATE_VIEWS);
                message.sendToTarget();
            }
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            removeAllViews();
            mCollectionCount = 0;
        }
    }

    /**
     * Holds the intro back until the first reload has built the children, then starts it once from
     * the next pre-draw.
     */
    private class IntroAnimationController extends HardwareAcceleratedAnimatorListener implements ViewTreeObserver.OnPreDrawListener {
        /**
         * Indicates if the UI is ready to be animated
         */
        boolean introReady;

        protected IntroAnimationController() {
            super(CollectionCardLayout.this);
        }

        @Override
        public boolean onPreDraw() {
            if (introReady) {
                Logger.d("IntroAnimationController.onPreDraw: starting introduction animation");
                // The listener is removed before starting, so later draws cannot start the intro
                // again.
                getViewTreeObserver().removeOnPreDrawListener(this);
                animateIntroduction();
                return true;
            }

            return false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Browsing and enabling wait for the end of the intro, so taps during the intro are
            // not handled.
            mState = State.BROWSE;
            setEnabled(true);
        }

    }

    /**
     * Pauses reloads when an animation starts and resumes them when the base class reports
     * completion, so children are not rebuilt under running animators.
     */
    private abstract class PauseUpdatesAnimatorListener extends HardwareAcceleratedAnimatorListener {

        protected PauseUpdatesAnimatorListener(View view) {
            super(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            pauseUpdates();
        }

        @Override
        public void onAnimationComplete(Animator animation) {
            super.onAnimationComplete(animation);
            resumeUpdates();
        }
    }

    /**
     * Tells the observer that a BESPOKE_NEW collection was chosen before the details animation
     * pauses updates.
     */
    private class DetailsStateAnimListener extends PauseUpdatesAnimatorListener {

        protected DetailsStateAnimListener() {
            super(CollectionCardLayout.this);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            Logger.d("DetailsStateAnimListener.onAnimationStart: collection " + mSelectedCollection);
            WatchFaceCollection col = mAdapter.getItem(mSelectedCollection);
            if (col != null && col.type == WatchFaceCollection.CollectionType.BESPOKE_NEW) {
                mLayoutObserver.onBespokePreSelected();
            }
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationComplete(Animator animation) {
            super.onAnimationComplete(animation);

            Logger.d("DetailsStateAnimListener.onAnimationEnd: collection " + mSelectedCollection);
            onDetailsAnimationComplete();

        }
    }

    /**
     * Applies the target state and hides the whole layout on completion. mBottomAnimator is
     * cleared in onAnimationEnd, which Animator also calls after cancel.
     */
    private class BottomAnimationListener extends PauseUpdatesAnimatorListener {

        State targetState;

        protected BottomAnimationListener(State nextState) {
            super(CollectionCardLayout.this);
            targetState = nextState;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationComplete(Animator animation) {
            super.onAnimationComplete(animation);
            mState = targetState;
            setVisibility(GONE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            mBottomAnimator = null;
        }
    }

    /**
     * At start it stops any details or bottom animation, shows the selected card and the layout
     * again; on completion it clears the selection, enters BROWSE and requests a layout to
     * recompute resting positions.
     */
    private class BrowseStateAnimListener extends PauseUpdatesAnimatorListener {

        protected BrowseStateAnimListener() {
            super(CollectionCardLayout.this);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (mDetailsAnimator != null && (mDetailsAnimator.isStarted() || mDetailsAnimator.isRunning())) {
                Logger.d("BrowseStateAnimListener.onAnimationStart: Details animation on going cancelling ");
                mDetailsAnimator.cancel();
            }

            if (mBottomAnimator != null && (mBottomAnimator.isStarted() || mBottomAnimator.isRunning())) {
                Logger.d("BrowseStateAnimListener.onAnimationStart: Bottom animation on going cancelling ");
                mBottomAnimator.cancel();
            }

            View v = getSelectedView();
            if (v != null && v.getVisibility() != View.VISIBLE) {
                v.setVisibility(View.VISIBLE);
            }

            setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationComplete(Animator animation) {
            super.onAnimationComplete(animation);
            Logger.d("BrowseStateAnimListener.onAnimationComplete");
            setSelectedView(-1);
            mState = State.BROWSE;
            requestLayout();
        }

    }

    /**
     * Every handler checks for BROWSE again, because the state can change between touch dispatch
     * and the callbacks.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean consumed = false;
            if (mState == State.BROWSE) {
                consumed = true;
                // Only the vertical distance is used; the cards scroll vertically only.
                mCardViewController.onScroll(distanceY);
            }

            return consumed;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean consumed = false;
            if (mState == State.BROWSE) {
                consumed = true;
                mCardViewController.onFling(velocityY);
            }

            return consumed;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            boolean consumed = false;
            if (mState == State.BROWSE) {
                // The controller hears of every tap in BROWSE, whether or not a card is hit.
                mCardViewController.onSingleTap();
                if (hasHitChild(e)) {
                    consumed = true;
                    // TRANSITION is set before animating, so further touches are ignored until the
                    // animation ends.
                    mState = State.TRANSITION;
                    animateToDetails();
                } else {
                    mLayoutObserver.onClickOutsideCards(e.getX(), e.getY());
                }
            }

            return consumed;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Accepting the down event keeps this layout receiving the rest of the gesture, which
            // scroll and fling detection need.
            return true;
        }
    }

    /**
     * Static, with an explicit owner reference; it reaches the layout's private members through
     * that reference.
     */
    private static class AdapterDataSetHandler extends Handler {

        static final int MESSAGE_RELOAD = 0;
        static final int MESSAGE_UPDATE_VIEWS = 1;

        private CollectionCardLayout owner;
        private WatchFaceCollectionsAdapter adapter;

        private boolean paused;
        /**
         * Holds at most one deferred reload; a later reload replaces an earlier one.
         */
        private Message pendingMessage;

        public AdapterDataSetHandler(CollectionCardLayout owner) {
            this.owner = owner;
        }

        public void setAdapter(WatchFaceCollectionsAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Only reloads are held while paused; a copy is kept because the original message is
            // recycled once dispatch returns. Update messages are still handled.
            if (paused && msg.what == MESSAGE_RELOAD) {
                Logger.d("AdapterDataSetHandler.dispatchMessage paused " + msg.what);
                pendingMessage = Message.obtain(msg);
            } else {
                super.dispatchMessage(msg);
            }
        }

        @Override
        public void handleMessage(Message msg) {

            Logger.d("AdapterDataSetHandler.handleMessage " + msg.what);
            switch (msg.what) {
                case MESSAGE_RELOAD:
                    owner.reloadViews();
                    if (owner.mLayoutObserver != null) {
                        owner.mLayoutObserver.onCollectionReloaded();
                    }
                    break;

                case MESSAGE_UPDATE_VIEWS:
                    owner.updateViews();
                    break;
            }
        }

        public synchronized void pause() {
            paused = true;
        }

        public synchronized void resume() {
            // Resume the processing
            paused = false;
            if (pendingMessage != null) {
                // A new reload message is queued instead of being handled inline, so it runs after
                // the current animation callback returns.
                Message message = Message.obtain(this, pendingMessage.what);
                message.sendToTarget();

                pendingMessage = null;
            }
        }
    }
}
