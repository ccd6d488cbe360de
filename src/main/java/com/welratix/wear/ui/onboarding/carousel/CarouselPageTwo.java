/*
 * Animates a stack of three cards, each with a dimming cover view, from the carousel's scroll
 * fraction. Cover alphas rise linearly with the fraction. Card elevation is reordered so that the
 * card leading the motion sits on top. In each direction one outer card tracks the page at full
 * rate. The middle card and the other outer card first follow the scroll, then reverse once their
 * threshold is passed, and cross over to the far side by the end of the scroll. onCreateView must
 * run before scrolling so that the views and the ±170dp card offsets are set.
 */
package com.welratix.wear.ui.onboarding.carousel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.welratix.wear.R;

public class CarouselPageTwo extends DummyCarouselFragment {
    /**
     * Fractions at which the middle card (0.15) and the trailing outer card (0.3) stop following
     * the scroll and turn back.
     */
    private static final float THRESHOLD_SECOND_CARD = .15f;
    private static final float THRESHOLD_THIRD_CARD = .3f;
    private RelativeLayout mImage1;
    private RelativeLayout mImage2;
    private RelativeLayout mImage3;
    private View mCover1;
    private View mCover2;
    private View mCover3;
    private RelativeLayout mPage;
    
    private float mBaseImg1Translation;
    private float mBaseImg3Translation;

    public static DummyCarouselFragment newInstance() {
        return new CarouselPageTwo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.carousel_page_2, null);

        mImage1 = (RelativeLayout) v.findViewById(R.id.img1);
        mImage2 = (RelativeLayout) v.findViewById(R.id.img2);
        mImage3 = (RelativeLayout) v.findViewById(R.id.img3);

        mCover1 = v.findViewById(R.id.cover1);
        mCover2 = v.findViewById(R.id.cover2);
        mCover3 = v.findViewById(R.id.cover3);

        mPage = (RelativeLayout) v.findViewById(R.id.page);
        
        mBaseImg1Translation = dpToPixels(-170);
        mBaseImg3Translation = dpToPixels(170);

        return v;
    }

    @Override
    public void dispatchScrollPositionPercentage(boolean increasing, float percentage) {

        final boolean hasPassedSecondCard = percentage >= THRESHOLD_SECOND_CARD;
        final boolean hasPassedThirdCard = percentage >= THRESHOLD_THIRD_CARD;


        float divider = (float) 2.5;

        // Dividing by 2.5 makes each cover gain 0.4 alpha over the full scroll. Example, fraction
        // 0.5: covers 1 and 3 reach 0.5 and cover 2 reaches 0.2.
        float coverAlpha1 = .3f + (percentage / divider);
        float coverAlpha2 = (percentage / divider);
        float coverAlpha3 = .3f + (percentage / divider);

        // Only the covers are null-checked; the cards and page are found in the same inflate, so
        // they are assumed set together.
        if (mCover1 != null && mCover2 != null && mCover3 != null) {
            mCover1.setAlpha(coverAlpha1);
            mCover2.setAlpha(coverAlpha2);
            mCover3.setAlpha(coverAlpha3);

            if (increasing) {
                // Scrolling forward puts card 3 on top, since it is the card that moves with the
                // page from the start.
                ViewCompat.setTranslationZ(mImage1, 1.0f);
                ViewCompat.setTranslationZ(mImage2, 2.0f);
                ViewCompat.setTranslationZ(mImage3, 3.0f);

                mImage3.setTranslationX(-percentage * mPage.getWidth() + mBaseImg3Translation);

                if (hasPassedSecondCard) {
                    // These two factors remap the fraction so that 0.15..1 becomes 0..1, since (p
                    // - 0.15) / 0.85 equals scrollPercentageNew. Example: at 0.15 the offset is
                    // 0.15 * width, matching the else branch; at 1 it is -0.85 * width, so the
                    // card has reversed and crossed to the left.
                    float translationIdPercentage = 1 + (.15f / .85f);
                    float startingPercentage = -(.15f / .85f);
                    float scrollPercentageNew = (startingPercentage + translationIdPercentage * percentage);
                    float newPercent = THRESHOLD_SECOND_CARD - scrollPercentageNew;
                    mImage2.setTranslationX(mPage.getWidth() * newPercent);
                } else {
                    mImage2.setTranslationX(mPage.getWidth() * percentage);
                }

                if (hasPassedThirdCard) {
                    // Same remap over 0.3..1 as (p - 0.3) / 0.7. Card 1 peaks at 0.3 * width right
                    // of its base and ends at -0.7 * width plus its base at a fraction of 1.
                    float translationIdPercentage = 1 + (.3f / .70f);
                    float startingPercentage = -(.3f / .70f);
                    float scrollPercentageNew = startingPercentage + translationIdPercentage * percentage;

                    float newPercentage = THRESHOLD_THIRD_CARD - scrollPercentageNew;
                    mImage1.setTranslationX(mPage.getWidth() * newPercentage + mBaseImg1Translation);
                } else {
                    mImage1.setTranslationX(mPage.getWidth() * percentage + mBaseImg1Translation);
                }
            } else {
                // Mirror of the forward case: card 1 now leads and sits on top, moving right at
                // full rate.
                ViewCompat.setTranslationZ(mImage3, 1.0f);
                ViewCompat.setTranslationZ(mImage2, 2.0f);
                ViewCompat.setTranslationZ(mImage1, 3.0f);

                mImage1.setTranslationX(mPage.getWidth() * percentage + mBaseImg1Translation);

                if (hasPassedSecondCard) {
                    float translationIdPercentage = 1 + (.15f / .85f);
                    float startingPercentage = -(.15f / .85f);
                    float scrollPercentageNew = (startingPercentage + translationIdPercentage * percentage);

                    // Sign-flipped remap: -0.15 * width at the threshold, continuous with the
                    // leftward else branch, rising to +0.85 * width at a fraction of 1.
                    float newPercent = scrollPercentageNew - THRESHOLD_SECOND_CARD;
                    mImage2.setTranslationX(mPage.getWidth() * newPercent);
                } else {
                    mImage2.setTranslationX(-percentage * mPage.getWidth());
                }

                if (hasPassedThirdCard) {
                    float translationIdPercentage = 1 + (.3f / .70f);
                    float startingPercentage = -(.3f / .70f);
                    float scrollPercentageNew = (startingPercentage + translationIdPercentage * percentage);

                    // Card 3 turns back at 0.3 and ends at +0.7 * width plus its base offset.
                    float newPercentage = scrollPercentageNew - THRESHOLD_THIRD_CARD;
                    mImage3.setTranslationX(mPage.getWidth() * newPercentage + mBaseImg3Translation);
                } else {
                    mImage3.setTranslationX(-percentage * mPage.getWidth() + mBaseImg3Translation);
                }
            }
        }
    }
}
