package com.welratix.wear.ui.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * This class is a generic sliding view include two elements, a top view and bottom view.
 *
 * How to use it.
 *
 * -Declare SlidingContainer in xml (with two views)
 * -GetTopView and set it with setTopView
 * -GetBottomView and set it with setBottomView
 * -SetShared view if a part of the top view is in-common with the bottom view
 * -Call ReInit
 * -Now you can call 'showTopView()' and "ShowBottomView()"
 */
public class SlidingContainer extends FrameLayout {

    private View mTopView;
    private View mBottomView;
    private View mSharedView;
    private static int sAnimationDuration = 300;
    private int mStartingTranslation;
    private SlidingContainerInterface mInterface;
    private int mTranslationNeeded;
    private View mTopShield;
    private boolean mIsShowingUp;
    private boolean mScrollTopViewAsWell = false;

    private boolean mIsInit = false;

    public SlidingContainer(Context context) {
        super(context);
    }

    public SlidingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterface( SlidingContainerInterface slidingContainerInterface){
        mInterface = slidingContainerInterface;
    }

    public void setTopShieldView(View topShield){
        mTopShield = topShield;
    }

    public boolean isShowingBottomContainer(){
        // mIsShowingUp only changes in the animation end actions. So this reports the bottom view
        // as shown only after the slide-up has finished.
        return !mIsShowingUp;
    }

    /**
     * Throws IllegalStateException without both views. View heights are read here, so this must
     * run after layout; onLayout does that the first time.
     */
    private void init(boolean useAnimation) {
        if( mTopView == null || mBottomView == null ){
            throw new IllegalStateException( "SlidingContainer must have a top and bottom view!");
        }

        mIsInit = true;

        mIsShowingUp = true; //always showing up at init
        if( mSharedView == null){
            mTranslationNeeded = mBottomView.getHeight();
            mStartingTranslation = mTopView.getHeight();
        }else {
            // The shared part stays in view in both states. For example, with bottom 600, top 500
            // and shared 100, the needed translation is 500 and the start is 400, so the bottom
            // view ends at -100.
            mTranslationNeeded = mBottomView.getHeight() - mSharedView.getHeight();
            mStartingTranslation = mTopView.getHeight() - mSharedView.getHeight();
        }

        // The top view only scrolls along when both views have the same height.
        mScrollTopViewAsWell = (mBottomView.getHeight() == mTopView.getHeight());

        //shorter animation when the views differ in height
        setAnimationDuration(mBottomView.getHeight() == mTopView.getHeight() ? 300 : 200);

        //have the bottom component out of sight
        mBottomView.animate().translationY(mStartingTranslation).setDuration(useAnimation ? sAnimationDuration : 0).start();
    }

    /**
     * Static, so the duration set by the last init applies to every SlidingContainer instance.
     */
    private static synchronized void setAnimationDuration(int duration) {
        sAnimationDuration = duration;
    }

    public static synchronized int getAnimationDuration() {
        return sAnimationDuration;
    }

    public void setTopView(View topView){
        mTopView = topView;
    }

    public void setBottomView(View bottom){
        mBottomView = bottom;
    }

    public void setSharedView(View sharedView){
        mSharedView = sharedView;
    }

    public void reInit(){
        init(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only on the first layout. Later size changes need reInit to recompute the
        // translations.
        if( !mIsInit) {
            init(false);
        }
    }

    public void showBottomView(){
        // The flag flips only when the animation ends, so a call made mid-animation passes this
        // check and restarts the slide.
        if( !mIsShowingUp){
            return;
        }
        //Show it immediately
        if( mTopShield != null) {
            mTopShield.animate().alpha(0f).setStartDelay(0).setDuration(sAnimationDuration).start();
        }
        mBottomView.animate().translationY( mStartingTranslation - mTranslationNeeded).setDuration(sAnimationDuration).withEndAction(()->{
            mIsShowingUp = false;
            if(mInterface != null){
                mInterface.onBottomShown(); //called only when finished
            }
        }).start();

        //move the top view along with the bottom one
        if(mScrollTopViewAsWell) {
            mTopView.animate().translationY(-mTranslationNeeded).setDuration(sAnimationDuration).start();
        }
    }

    public void showTopView(){
        if( mIsShowingUp){
            return;
        }
        mBottomView.animate().translationY( mStartingTranslation ).setDuration(sAnimationDuration).withEndAction(()->{
            mIsShowingUp = true;
            if(mInterface != null ){
                mInterface.onBottomHidden();
            }
        }).start();

        //move the top view back along with the bottom one
        if(mScrollTopViewAsWell){
            mTopView.animate().translationY(0).setDuration(sAnimationDuration).start();
        }

        if (mTopShield != null) {
            mTopShield.animate().alpha(1f).setStartDelay(0).setDuration(sAnimationDuration).start();
        }
    }

    public interface SlidingContainerInterface {
        void onBottomShown();
        void onBottomHidden();
    }
}
