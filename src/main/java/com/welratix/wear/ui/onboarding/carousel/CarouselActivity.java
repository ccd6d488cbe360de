/*
 * Runs a five-page onboarding carousel whose texts and page indicator follow the swipe, then
 * starts HardwareCheckActivity. CarouselPagerAdapter creates the page fragments once. On each
 * scroll callback the activity tells the outgoing and incoming pages how far the swipe has gone,
 * moves the indicator, and swaps and fades the title and message taken from mTitles and mMessages,
 * which are indexed by page. Selecting the last page records that the tour was seen. Tapping Get
 * started clears onboarding data, launches the hardware check with a from_carousel extra, and
 * finishes this activity.
 */
package com.welratix.wear.ui.onboarding.carousel;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welratix.wear.PreferencesUtil;
import com.welratix.wear.R;
import com.welratix.wear.ui.onboarding.HardwareCheckActivity;
import com.welratix.wear.ui.views.CarouselPageIndicator;
import com.welratix.wear.ui.views.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

public class CarouselActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

  /**
   * Keeps its own list of page instances, so getItem and getFragmentAt hand out the same objects
   * that the scroll callbacks talk to.
   */
  private static class CarouselPagerAdapter extends FragmentPagerAdapter {
    private List<DummyCarouselFragment> fragments;

    CarouselPagerAdapter(FragmentManager fm) {
      super(fm);
      loadFragments();
    }

    private void loadFragments() {
      fragments = new ArrayList<>();
      fragments.add(CarouselPageOne.newInstance());
      fragments.add(CarouselPageTwo.newInstance());
      fragments.add(CarouselPageThree.newInstance());
      fragments.add(DummyCarouselFragment.newInstance(R.drawable.img_feature_4));
      fragments.add(DummyCarouselFragment.newInstance(R.drawable.img_feature_5));
    }

    @Override
    public Fragment getItem(int position) {
      // Positions past the end give null instead of throwing.
      if (fragments == null || position >= fragments.size()) return null;
      return fragments.get(position);
    }

    @Override
    public int getCount() {
      if (fragments == null) return 0;
      else return fragments.size();
    }

    /**
     * Returns null for any out-of-range index, so callers can probe position + 1 on the last page.
     */
    DummyCarouselFragment getFragmentAt(int index) {
      if (fragments == null || index >= fragments.size() || index < 0) return null;
      return fragments.get(index);
    }
  }

  private ViewPagerCustomDuration mViewPager;
  private CarouselPageIndicator mNewIndicator;
  private TextViewPlus mTV1;
  private TextView mTV2;

  private CarouselPagerAdapter mAdapter;

  /**
   * Read once in onCreate and not updated afterwards.
   */
  private boolean mHasAlreadySeenTour;
  private ImageView mConfiguratorBackground;

  private int[] mTitles, mMessages;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Passing null drops the saved state, so the fragment manager does not restore old page
    // fragments and the adapter's fresh instances are used.
    super.onCreate(null);
    setContentView(R.layout.activity_carousel);
    initArrays();
    mHasAlreadySeenTour = PreferencesUtil.hasSeenAppTour();
    mViewPager = findViewById(R.id.viewPager);
    mViewPager.setScrollDurationFactor(3.0);
    mNewIndicator = findViewById(R.id.newIndicator);
    mTV1 = findViewById(R.id.text1);
    mTV2 = findViewById(R.id.text2);
    findViewById(R.id.getStarted).setOnClickListener(this);
    mConfiguratorBackground = findViewById(R.id.configuratorBG);
    LinearLayout background = findViewById(R.id.carouselLayout);
    background.setOnTouchListener(this);
    // Top padding equal to the status bar height, or 0 when none is found, keeps the content below
    // the status bar.
    background.setPadding(0, getStatusBarHeight(), 0, 0);

    mAdapter = new CarouselPagerAdapter(getSupportFragmentManager());
    mViewPager.setAdapter(mAdapter);
    // The indicator's page count matches the adapter: five pages.
    mNewIndicator.setNumberOfPages(mAdapter.getCount());
    mViewPager.addOnPageChangeListener(
        new ViewPager.OnPageChangeListener() {

          @Override
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The page being left gets the offset positionOffset and the incoming page gets
            // 1 - positionOffset. For example, positionOffset = 0.3 gives 0.3 and 0.7.
            if (mAdapter.getFragmentAt(position) != null) {
              mAdapter.getFragmentAt(position).dispatchScrollPositionPercentage(true, positionOffset);
            }
            if (mAdapter.getFragmentAt(position + 1) != null) {
              mAdapter.getFragmentAt(position + 1).dispatchScrollPositionPercentage(false, 1 - positionOffset);
            }
            // The indicator moves by the same fraction the pages receive.
            mNewIndicator.setPageAndPercentage(position, positionOffset);
            updateTextsBasedOnScroll(position, positionOffset);
          }

          @Override
          public void onPageSelected(int position) {
            // Fires when the last page, index 4 of five, is selected; nothing is written if the
            // tour was already seen when the activity was created.
            if (position == mAdapter.getCount() - 1 && !mHasAlreadySeenTour) {
              PreferencesUtil.setHasSeenAppTour();
            }
          }

          @Override
          public void onPageScrollStateChanged(int state) {}
        });
  }

  /**
   * Index i in both arrays belongs to page i, in the same order as the fragments.
   */
  private void initArrays() {
    mTitles =
        new int[] {
          R.string.carousel_1_title,
          R.string.carousel_2_title,
          R.string.carousel_3_title,
          R.string.carousel_4_title,
          R.string.carousel_5_title
        };
    mMessages =
        new int[] {
          R.string.carousel_1_message,
          R.string.carousel_2_message,
          R.string.carousel_3_message,
          R.string.carousel_4_message,
          R.string.carousel_5_message
        };
  }

  private int getStatusBarHeight() {
    int result = 0;
    // getIdentifier returns 0 when the system has no such dimension, which leaves the result at 0.
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }

  /**
   * Does nothing until onCreate has found the background view.
   */
  public void applyAlphaToBackground(float alpha) {
    if (mConfiguratorBackground != null) {
      mConfiguratorBackground.setAlpha(alpha);
    }
  }

  /**
   * Switches to the next page once the scroll passes halfway. For example, position = 1 and
   * positionOffset = 0.6 gives 2.
   */
  private int filterPage(int position, float positionOffset) {
    if (positionOffset > .5f) ++position;
    return position;
  }

  private void updateTextsBasedOnScroll(int position, float positionOffset) {
    int filteredPage = filterPage(position, positionOffset);
    // Page -1 would index before the start of the arrays.
    if (filteredPage == -1) return;
    if (mTitles != null && mMessages != null) {
      // The length checks keep a page index past the end of either array from throwing.
      if (filteredPage < mTitles.length) mTV1.setText(mTitles[filteredPage]);
      if (filteredPage < mMessages.length) mTV2.setText(mMessages[filteredPage]);
    }
    // With slope 1.5, positionOffset = 0.2 gives 0.7, 0.5 gives 0.25, 0.8 gives 0.7, and near 1
    // returns to 1.
    float textAlpha = .25f;
    //The texts fade from 1 down to 0.25 in the first half of the scroll and back up to 1 in the second half
    if (Float.compare(positionOffset, .5f) != 0) {
      if (positionOffset < .5f) { //Then reduce alpha
        textAlpha = 1 - (positionOffset % 0.5f) * 1.5f;
      } else { //Then increase alpha
        textAlpha = .25f + (positionOffset % 0.5f) * 1.5f;
      }
    }
    mTV1.setAlpha(textAlpha);
    mTV2.setAlpha(textAlpha);
  }

  private void launchHardwareCheckActivity() {
    // Clears onboarding data before the hardware check starts, so that check begins from a clean
    // state.
    PreferencesUtil.clearOnboardingData();
    Intent intent = new Intent(this, HardwareCheckActivity.class);
    intent.putExtra("from_carousel", true);
    startActivity(intent);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    // Finishing the carousel means Back does not return to it.
    finish();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.getStarted:
        launchHardwareCheckActivity();
        break;
    }
  }

  // Forwards touches on the carousel layout to the ViewPager
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Returns false when the pager is missing or does not consume the event.
    return mViewPager != null && mViewPager.onTouchEvent(event);
  }
}
