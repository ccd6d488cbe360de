/*
 * Lets the user drag a summary card down and then animates it either off the bottom or back into
 * place, fading a background view to match. The constructor registers the object as the card's
 * touch listener. Down records the start point, move shifts the card and sets the background
 * alpha, and up or cancel runs updateDistanceFraction to pick the outcome and speed before
 * returnCardAnimation starts an AnimatorSet. The activity listener is attached only to closing
 * animations, so it hears only about the card closing. lockActions makes onTouch ignore events
 * until unlockActions is called.
 */
package com.welratix.wear.ui.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.support.wearable.view.SimpleAnimatorListener;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.welratix.wear.R;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.PackageUtils;

/**
 * Lets the summary card be dragged down and animates it either closed or back into place.
 */
public class CardLayoutCustom implements View.OnTouchListener{

	/**
	 * Obtained on the first down event and cleared on later ones; each down and move event is
	 * added to it.
	 */
	private VelocityTracker mTracker;

	/**
	 * Holds the most recent set, so a new drag result can cancel an animation that is still
	 * running.
	 */
	private AnimatorSet mUpAnimator;

	private static final long ANIM_DURATION = 200;

	/**
	 * Y offset that drag distances are added to and measured from; reset sets it to the negated
	 * translation field.
	 */
	private float viewEndY;

	/**
	 * Raw screen Y of the last down event, set back to 0 on up and cancel.
	 */
	private int startY;

	/**
	 * Duration factor computed by updateDistanceFraction, clamped to 0.1..2 and multiplied by
	 * ANIM_DURATION.
	 */
	private float animSpeed;

	private int mStatusbarHeight;

	private final View mSummaryView;

	private final View mRootBg;

	private final SimpleAnimatorListener mActivityAnimationListener;

	private TimeInterpolator mDecelerateInterpolator = new DecelerateInterpolator(
			1.2f);

	private float mSummaryViewTranslationY;

	/**
	 * Last background alpha set by dragging; 0 is read as "unset" and replaced with full opacity
	 * when animating.
	 */
	private float mCurrBgAlpha;

	/**
	 * While true, onTouch returns false, so the card neither moves nor animates.
	 */
	private boolean mLockActions = false;

	


	public CardLayoutCustom(View mContainerView, View rootBg, SimpleAnimatorListener mActivityAnimationListener) {
		mSummaryView = mContainerView;
		mRootBg = rootBg;

		mStatusbarHeight = PackageUtils.getStatusBarHeight(mSummaryView
				.getContext());
		this.mActivityAnimationListener = mActivityAnimationListener;

		mSummaryView.setOnTouchListener(this);
		
		// reset runs before the translation field is given the view height, so the first viewEndY
		// comes from the field's default of 0.
		reset();

		mUpAnimator = new AnimatorSet();
		mSummaryViewTranslationY = mSummaryView.getHeight();

		mCurrBgAlpha = 0f;

	}

	public void reset() {
		viewEndY =  -mSummaryViewTranslationY;
		Logger.w("INIT: "+ mSummaryView.getY() + ",viewEndY:" + viewEndY + "," + "viewHeight:" + (mSummaryView.getY() - viewEndY));

		

	}
	
	public void lockActions(){
		mLockActions = true;
		
	}
	
	public void unlockActions(){
		mLockActions = false;
		
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent ev) {

		if (mLockActions)
			return false;
		// Raw Y is relative to the screen, so it stays steady while the card moves under the
		// finger.
		final int diff = (int) ev.getRawY();
		int action = ev.getAction();
		// Masking drops the pointer index bits. Secondary-pointer actions match no case but are
		// still consumed.
		final int actionMasked = action & MotionEvent.ACTION_MASK;

		switch (actionMasked) {

		case MotionEvent.ACTION_DOWN: {
			onActionDown(ev, diff);
			break;
			
		}

		case MotionEvent.ACTION_MOVE: {
			onActionMove(ev, diff);
			break;
			
		}
		
		case MotionEvent.ACTION_UP: {
			onActionUp(ev);
			break;
		}

		// A cancelled gesture passes false, so the card always goes back into place and is never
		// closed.
		case MotionEvent.ACTION_CANCEL: {
			startY = 0;
			updateDistanceFraction(ev);
			returnCardAnimation(animSpeed, false);
			break;
		}
		}
		// Every event is consumed, including actions that match no case, so the card's other touch
		// handling does not see them.
		return true;

	}
	
	private void onActionMove(MotionEvent ev, final int diff) {
		mTracker.addMovement(ev);
		
		float dy = diff - startY;
		// Example: viewEndY 0 and a 120 px drag down give moveTo 120; the card is never placed
		// above the status bar height.
		float moveTo = viewEndY + dy;
		if (moveTo < mStatusbarHeight)
			moveTo = mStatusbarHeight;

		

		// Only downward drags move the card. With a height of 400 and moveTo 100, alpha becomes 1
		// - 100/400 = 0.75.
		if (dy > 0) {
			float newAlpha = 1 - moveTo / mSummaryView.getHeight();
			mRootBg.setAlpha(newAlpha);
			mCurrBgAlpha = mRootBg.getAlpha();
			mSummaryView.setY(moveTo);

		}

	}
	private void onActionUp(MotionEvent ev) {
		startY = 0;
		boolean closeNow = updateDistanceFraction(ev);
		Logger.d("closeNow = " + closeNow);
		returnCardAnimation(animSpeed,closeNow);

	}
	private void onActionDown(MotionEvent event, int diff) {
		
		updateDistanceFraction(event);

		if (mTracker == null) {
			mTracker = VelocityTracker.obtain();
		} else {
			// Reset the velocity tracker back to its initial state.
			mTracker.clear();
		}

		mTracker.addMovement(event);
		
		startY = diff;

	}
	
	/**
	 * Returns true when the card should close. animSpeed = 10 * (distance / height) * (gesture
	 * time / 200 ms), clamped. Example: height 400, distance 100, 300 ms gives 2.5 * 1.5 = 3.75,
	 * clamped to 2. factorT 1.5 is not below 0.25 / 0.2 = 1.25, but 0.25 > 0.2, so speed becomes
	 * 1.6 and the result is true. With no event, the tap timeout stands in for the gesture time.
	 */
	private boolean updateDistanceFraction(MotionEvent ev) {
		float eventTime;
		if(ev!=null)
			eventTime = ev.getEventTime() - ev.getDownTime();
		else
			eventTime = ViewConfiguration.getTapTimeout();
		
		float d = mSummaryView.getY() - viewEndY;
		float rowHeight = 0.1f * mSummaryView.getHeight();

		float factorD = d / mSummaryView.getHeight();
		animSpeed = d / rowHeight;
		Logger.d("tapDuration = " + eventTime);
		Logger.d("distanceMoved = " + d);
		Logger.d("animSpeed = " + animSpeed);
		Logger.d("factorD = " + factorD);
		float factorT = eventTime/ANIM_DURATION;
		float speed = factorD / 0.2f;
		animSpeed *= factorT;
		animSpeed = clamp(animSpeed, 0.1f, 2f);
		Logger.d("animSpeed = " + animSpeed);
		Logger.d("t/d= " + factorT + "/" + speed + "="
				+ factorT / speed);
		// A short gesture over a relatively long distance counts as a fling and closes the card.
		if(factorT < speed){
			
			return true;//fast swipe
		}
		else if(factorD > 0.2f){
			// Long pulls that were not fast get 20% shorter durations.
			animSpeed *= 0.8f;
			return true;//long card pull
		}
		
		return false;
	}

	private float clamp(float val, float min, float max) {
		Logger.d("val = " + val);
		return val < min ? min : (val > max ? max : val);
	}

	public void returnCardAnimation(float speed,boolean closeNow) {
		
		// Putting the card back zeroes the translation target and recomputes viewEndY, so the next
		// drag starts from the resting position.
		if(!closeNow){
			mSummaryViewTranslationY = 0;
			reset();
		}
		
		animateViewTo(speed,closeNow);
		
		
		

	}
	private void animateViewTo(float speed,boolean closeNow) {
		Logger.d("returnCardAnimation: " + speed);
		if (mUpAnimator != null
				&& (mUpAnimator.isStarted() || mUpAnimator.isRunning()))
			mUpAnimator.cancel();

		ObjectAnimator translationY = ObjectAnimator.ofFloat(mSummaryView,
				"translationY", new float[] { mSummaryView.getTranslationY(),
						closeNow ? mSummaryView.getHeight() : 0f });

		// Without this, a card released before any downward drag would fade the background up from
		// fully transparent.
		if (Float.compare(mCurrBgAlpha, 0f) == 0)
			mCurrBgAlpha = (float) mAlphaMax;

		ObjectAnimator backgorundAlpha = ObjectAnimator.ofFloat(mRootBg,
				View.ALPHA,
				new float[] { mCurrBgAlpha, closeNow ? 0f : 1f });
		if (!closeNow)
			mCurrBgAlpha = (float) mAlphaMax;

		AnimatorSet set = new AnimatorSet();
		set.play(translationY).with(backgorundAlpha);
		
		// Example: speed 1.6 gives 200 * 1.6 = 320 ms.
		set.setDuration((long) (ANIM_DURATION * speed));
		set.setInterpolator(mDecelerateInterpolator);
		if (closeNow)
			set.addListener(mActivityAnimationListener);

		mUpAnimator = set;
		set.start();
	}
	
	private static final double mAlphaMax = 1.;

	/**
	 * Fades the background from its last drag alpha up to 1 and slides the card in from a resource
	 * animation, both lasting 300 ms and started together.
	 */
	public void animateBegin() {
		float mDuration = 300;
		Animation alpha = new AlphaAnimation(
				mCurrBgAlpha, (float) mAlphaMax);
		alpha.setDuration((long) mDuration);
		mRootBg.setAnimation(alpha);
		
		Animation slide = AnimationUtils.loadAnimation(mSummaryView.getContext(),
				R.anim.slide_in_menu_open);
		slide.setDuration((long) mDuration);
		mSummaryView.setAnimation(slide);

		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alpha);
		set.addAnimation(slide);

		set.start();
		
	}

}
