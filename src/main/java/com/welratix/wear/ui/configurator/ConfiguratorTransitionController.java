/*
 * Process-wide singleton that coordinates animations into and out of the configurator. It holds
 * the current activity, a transition duration read once from resources, and two measured positions
 * whose difference is the translation to animate. Entry and exit each have an Observable holding
 * at most one observer: the exit observer is notified with a Boolean, the entry observer with an
 * AnimatorListener, and observers ignore any other argument type. Transition subclasses put
 * themselves in the singleton's slot when run and clear that slot on remove.
 */
package com.welratix.wear.ui.configurator;

import android.animation.Animator;

import androidx.appcompat.app.AppCompatActivity;

import com.welratix.wear.R;
import com.welratix.wear.utils.Logger;

import java.util.Observable;
import java.util.Observer;

/**
 * Handles the transitions to and from the ConfiguratorActivity.
 */

public class ConfiguratorTransitionController {

    /**
     * Implemented by the activity to receive the exit animation listener that
     * onExitTransitionPrepared forwards.
     */
    public interface ITransition {

        /**
         * Called when the exit transition animation is prepared.
         */
        void onExitTransitionReady(Animator.AnimatorListener animatorListener);
    }

    private static abstract class TransitionBase {
        public abstract void performTransition();

        public abstract void remove();

        public abstract void run();
    }

    public static abstract class ExitTransition extends TransitionBase {
        @Override
        public void run() {
            // Stores itself as the current exit transition before performing it; remove clears the
            // slot whichever transition is in it.
            getInstance().mExitTransition = this;
            getInstance().mExitTransition.performTransition();
        }

        @Override
        public void remove() {
            getInstance().mExitTransition = null;
        }
    }

    public static abstract class EntryTransition extends TransitionBase {
        /**
         * Set before run so that performTransition can use it; it stays null if never set.
         */
        protected Animator.AnimatorListener mAnimatorListener;

        public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
            this.mAnimatorListener = animatorListener;
        }

        @Override
        public void run() {
            getInstance().mEntryTransition = this;
            getInstance().mEntryTransition.performTransition();
        }

        @Override
        public void remove() {
            getInstance().mEntryTransition = null;
        }
    }

    public static abstract class ExitTransitionObserver implements Observer {
        @Override
        public final void update(Observable o, Object arg) {
            // update is final, so subclasses only receive typed calls; any argument that is not a
            // Boolean is ignored.
            if (arg instanceof Boolean) {
                prepareTransition((boolean) arg);
            }
        }

        public abstract void prepareTransition(boolean transitionEnabled);
    }

    public static abstract class EntryTransitionObserver implements Observer {
        @Override
        public final void update(Observable o, Object arg) {
            // Only AnimatorListener arguments are passed on; anything else is dropped.
            if (arg instanceof Animator.AnimatorListener) {
                prepareTransition((Animator.AnimatorListener) arg);
            }
        }

        public abstract void prepareTransition(Animator.AnimatorListener animator);
    }

    private static ConfiguratorTransitionController sInstance;

    /**
     * A value of -1 means not yet measured. The setters keep the largest value seen, so once set a
     * position can only grow: setting 120 then 80 leaves 120.
     */
    private float mConfiguratorPosition = -1f;
    private float mObserverPosition = -1f;

    private AppCompatActivity mActivity;
    private int mTransitionDuration;

    private ExitTransition mExitTransition;
    private EntryTransition mEntryTransition;

    private ConfiguratorTransitionController() {
    }

    public static synchronized ConfiguratorTransitionController getInstance() {

        if (sInstance == null) {
            sInstance = new ConfiguratorTransitionController();
        }
        return sInstance;
    }

    public void setActivity(AppCompatActivity activity) {
        mActivity = activity;
        // The duration is read only once, from the first non-null activity; later activities reuse
        // it.
        if (mTransitionDuration == 0 && activity != null) {
            mTransitionDuration = activity.getResources().getInteger(R.integer.configurator_transition_duration);
        }
    }

    /**
     * Gets the transition duration
     */
    public int getDuration() {
        return mTransitionDuration;
    }



    public boolean needConfiguratorPosition() {
        // True only while the value is still exactly -1, since the setters never store a value at
        // or below it.
        return Float.compare(mConfiguratorPosition, -1f) == 0;
    }

    public void setConfiguratorPosition(float v) {
        if (v > mConfiguratorPosition) {
            mConfiguratorPosition = v;
        }
    }

    public boolean needObserverPosition() {
        return Float.compare(mObserverPosition, -1f) == 0;
    }

    public void setObserverPosition(float v) {
        if (v > mObserverPosition) {
            mObserverPosition = v;
        }
    }

    // Returns the offset between the configurator position and the observer position
    public float getTranslation() {
        // With positions 300 and 120 this returns 180; an unmeasured side still counts as -1.
        return mConfiguratorPosition - mObserverPosition;
    }

    ///////////////////////////////
    /// Exit transition       /////
    ///////////////////////////////
    private final Observable mExitTransitionObservable = new Observable() {
        @Override
        public void notifyObservers(Object data) {
            // java.util.Observable delivers only when it is marked as changed, so every notify
            // call here sets that flag first.
            setChanged();
            super.notifyObservers(data);
        }
    };

    /**
     * Adds a single observer for the exit transition.
     * This method will clear any observers previously added!
     */
    public void registerExitTransitionObserver(ExitTransitionObserver observer) {
        // Replaces any earlier observer, so at most one exit observer exists.
        mExitTransitionObservable.deleteObservers();
        mExitTransitionObservable.addObserver(observer);
    }

    public boolean supportExitTransition() {
        // True once an exit observer has been registered; only a replacement changes it.
        return mExitTransitionObservable.countObservers() > 0;
    }

    /*
        Forwards the prepared exit transition to the activity, if it implements ITransition
     */
    public void onExitTransitionPrepared(Animator.AnimatorListener animatorListener) {
        // Does nothing when no activity is set or when the activity does not implement
        // ITransition.
        if (mActivity != null && mActivity instanceof ITransition) {
            ((ITransition) mActivity).onExitTransitionReady(animatorListener);
        }
    }

    ///////////////////////////////////
    /// Entry transition         /////
    ///////////////////////////////////
    private final Observable mEntryTransitionObservable = new Observable() {
        @Override
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    };

    /**
     * Adds a single observer for the entry transition.
     * This method will clear any observers previously added!
     */
    public void registerEntryTransitionObserver(EntryTransitionObserver observer) {
        // Follows the same single-observer rule as the exit side.
        mEntryTransitionObservable.deleteObservers();
        mEntryTransitionObservable.addObserver(observer);
    }

    public void unregisterEntryTransitionObserver(EntryTransitionObserver observer) {
        // Removes only the given observer; a different registered observer stays.
        mEntryTransitionObservable.deleteObserver(observer);
    }

    public boolean supportEntryTransition() {
        return mEntryTransitionObservable.countObservers() > 0;
    }

    /*
        Propagates the entry transition to the registered observer, if any
     */
    public void notifyEntryTransition(Animator.AnimatorListener item) {
        Logger.d("notifyEntryTransition");
        // Does nothing when no observer is registered; otherwise the listener reaches
        // EntryTransitionObserver.prepareTransition.
        if (mEntryTransitionObservable.countObservers() > 0) {
            mEntryTransitionObservable.notifyObservers(item);
        }
    }

    // Propagates the exit transition state to the registered observer, if any

    public void notifyExitTransition(boolean valid) {
        Logger.d("notifyExitTransition " + valid);
        if (mExitTransitionObservable.countObservers() > 0) {
            // The boolean is boxed to a Boolean, which is the type ExitTransitionObserver checks
            // for.
            mExitTransitionObservable.notifyObservers(valid);
        }
    }

}
