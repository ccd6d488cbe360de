/*
 * Animates the first carousel page. Two watch frames drift outward from base offsets of -30 and 30
 * dp to 20 dp beyond them, and they slide and fade away as the user swipes off the page.
 * onCreateView computes the base and end translations and starts the drift unless a scroll has
 * already happened. dispatchScrollPositionPercentage, fed by the activity's pager listener,
 * freezes the drift at the first nonzero offset and makes the frozen position the new end. It
 * restarts the drift when the offset returns to exactly zero. mWasStopped and
 * mScrolledBeforeAnimated carry this state between calls.
 */
package com.welratix.wear.ui.onboarding.carousel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welratix.wear.R;

public class CarouselPageOne extends DummyCarouselFragment {

  /**
   * estimateAnimationTime divides a distance in pixels by this value to get seconds.
   */
  private static final float ANIMATION_SPEED = 4; // px per second
  private static final float MAXIMUM_DISPLACEMENT = 20; // DP

  private FrameLayout mLeftFrame, mRightFrame;
  private ImageView mLeftWatch, mRightWatch, mLeftBlack, mRightBlack;
  private RelativeLayout mPage;

  /**
   * Base offsets are the resting positions; end offsets are where the drift heads, and they are
   * overwritten with the frozen positions while a scroll is in progress.
   */
  private float mBaseLeftTranslation, mBaseRightTranslation;
  private float mEndLeftTranslation, mEndRightTranslation;

  private boolean mWasStopped = false;
  private boolean mScrolledBeforeAnimated = false;

  public static DummyCarouselFragment newInstance() {
    DummyCarouselFragment f = new CarouselPageOne();
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.carousel_page_1, null);
    mLeftWatch = view.findViewById(R.id.leftWatch);
    mRightWatch = view.findViewById(R.id.rightWatch);
    mLeftFrame = view.findViewById(R.id.frameLeft);
    mRightFrame = view.findViewById(R.id.frameRight);
    mLeftBlack = view.findViewById(R.id.blackWatchLeft);
    mRightBlack = view.findViewById(R.id.blackWatchRight);
    mPage = view.findViewById(R.id.page);
    mBaseLeftTranslation = dpToPixels(-30);
    mBaseRightTranslation = dpToPixels(30);
    calculateEndingTranslations();

    // The fields outlive the view, so a view rebuilt after a scroll skips the entrance fade and
    // the drift.
    if (!mScrolledBeforeAnimated) {
      mLeftWatch.animate().alpha(1f).start();
      mRightWatch.animate().alpha(1f).start();
      mLeftBlack.setAlpha(1f);
      mRightBlack.setAlpha(1f);
      launchAnimation();
    }
    return view;
  }

  private void calculateEndingTranslations() {
    // Pushes each end 20 dp further out than its base: the left one to a more negative value, the
    // right one to a more positive value.
    mEndLeftTranslation = mBaseLeftTranslation - dpToPixels(MAXIMUM_DISPLACEMENT);
    mEndRightTranslation = mBaseRightTranslation + dpToPixels(MAXIMUM_DISPLACEMENT);
  }

  /**
   * Duration is the right frame's remaining distance divided by 4 px per second, in ms, clamped to
   * 0 to 5000. For example, 10 px left gives 2500 ms and 40 px gives 10000, clamped to 5000. The
   * left frame reuses this duration because its path mirrors the right one.
   */
  private int estimateAnimationTime() {
    return Math.min(Math.max(
        (int) ((mEndRightTranslation - mRightFrame.getTranslationX()) / ANIMATION_SPEED * 1000),
        0), 5000);
  }

  private void launchAnimation() {
    mLeftFrame.animate().translationX(mEndLeftTranslation).setDuration(estimateAnimationTime()).start();
    mRightFrame.animate().translationX(mEndRightTranslation).setDuration(estimateAnimationTime()).start();
  }

  @Override
  public void dispatchScrollPositionPercentage(boolean isCurrent, float positionPercentage) {
    if (mLeftFrame != null && mRightFrame != null) {
      // The first nonzero offset cancels the drift and keeps the frames where they are; the frozen
      // positions then serve as the ends for the scroll math below.
      if (positionPercentage > 0 && !mWasStopped) {
        mEndLeftTranslation = mLeftFrame.getTranslationX();
        mEndRightTranslation = mRightFrame.getTranslationX();
        mLeftFrame.animate().cancel();
        mRightFrame.animate().cancel();
        mWasStopped = true;
      } else if (Float.compare(positionPercentage, 0) == 0 && mWasStopped) {
        mLeftWatch.setAlpha(1);
        mRightWatch.setAlpha(1);
        calculateEndingTranslations();
        launchAnimation();
        mWasStopped = false;
        return;
      }

      mScrolledBeforeAnimated = true;

      if (isCurrent) {
        // Current page
        mPage.setAlpha(1);
        // The pager slides the page left by width × offset, and adding xShift cancels that slide
        // so the frames hold still on screen. For example, width 1080 and offset 0.25 give 270 px.
        float xShift = mPage.getWidth() * positionPercentage;
        // Watches movement
        if (positionPercentage <= 0.5f) {
          // Move both watches partially
          float positionPercentageImages = 2 * positionPercentage;
          // In the first half the frames move from the end back to the base. An offset of 0.25
          // doubles to 0.5, which puts them halfway.
          mLeftFrame.setTranslationX(
              mEndLeftTranslation + (mBaseLeftTranslation - mEndLeftTranslation) * positionPercentageImages + xShift);
          mRightFrame.setTranslationX(
              mEndRightTranslation + (mBaseRightTranslation - mEndRightTranslation) * positionPercentageImages + xShift);
        } else {
          // Past halfway the gray watches are hidden and the frames sit at their base offsets.
          mLeftWatch.setAlpha(0);
          mRightWatch.setAlpha(0);
          mLeftFrame.setTranslationX(mBaseLeftTranslation + xShift);
          mRightFrame.setTranslationX(mBaseRightTranslation + xShift);
        }
        // Gray images fading
        float imagesAlpha = 1 - 2 * positionPercentage;
        // The alpha is 1 - 2 × offset: 0.25 gives 0.5, and it reaches 0 at halfway.
        mLeftWatch.setAlpha(imagesAlpha);
        mRightWatch.setAlpha(imagesAlpha);
        // Black backgrounds
        if (positionPercentage >= 0.5f) {
          mLeftBlack.setAlpha(0);
          mRightBlack.setAlpha(0);
        } else {
          mLeftBlack.setAlpha(1);
          mRightBlack.setAlpha(1);
        }
      } else {
        // As the fragment is not the current, we don't care if it continue animating in the background
        // But we don't want to interfere with the current page if we brought this page back
        // so we make it hide when it's not needed
        mPage.setAlpha(0);
        // A page that is not current is hidden, and both frames are moved one page width to the
        // left.
        mLeftFrame.setTranslationX(-mPage.getWidth());
        mRightFrame.setTranslationX(-mPage.getWidth());
        mLeftBlack.setAlpha(0);
        mRightBlack.setAlpha(0);

      }
    }
  }
}
