package com.welratix.wear.services.messaging;

import android.app.Activity;
import android.os.IBinder;

import com.welratix.wear.ui.MessagingPopup;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.RunOn;

/**
 * Central manager that provides methods to display or dismiss popups inside the application.
 * Popups can have different styles or can be interactive with user input. The main purpose of this
 * class is to keep a shared state between application pages and avoid multiple popups to be showing
 * at the same time. It ensures that no more than one popup is displayed at a time and handles
 * dismissal process.
 */
public class PopUpManager {

  /**
   * Delay for dismissDelayed and for the retry of the update dialog while the window token is not
   * yet usable.
   */
  public static final long DISMISS_DELAY = 1500;

  private static PopUpManager sInstance;

  private MessagingPopup mPopup;

  /**
   * Tell if the current popup is showing.
   */
  private boolean mIsShowing;

  /**
   * Tell if a dismissal process is already running and avoid multiple dismissal.
   */
  private boolean mDismissing;

  private PopUpManager() {
    Logger.v("Initialize PopUpManager.");
  }

  public static synchronized PopUpManager getInstance() {
    if (sInstance == null) {
      sInstance = new PopUpManager();
    }
    return sInstance;
  }

  /**
   * At most one popup at a time: while one is showing, the new popup's content is passed to it
   * through updatePopup and the new popup is never shown itself. A previous popup that is no
   * longer showing is dismissed immediately before it is replaced.
   */
  private void show(MessagingPopup popup) {
    Logger.v("show: " + popup.toString());
    if (isShowing()) {
      mPopup.updatePopup(popup);
      return;
    }
    if (mPopup != null) {
      mPopup.dismissImmediate();
    }
    mPopup = popup;
    // Lets the popup clear the showing flag when it closes by itself.
    mPopup.setDismissListener(() -> mIsShowing = false);

    mIsShowing = true;

    mPopup.show();
  }

  public boolean isShowing() {
    // mIsShowing alone is not trusted; a popup must also exist.
    return mPopup != null && mIsShowing;
  }

  public boolean isShowingProgress() {
    return isShowing() && mPopup.isIndeterminateProgressDialog();
  }

  public void dismiss(Activity activity, boolean immediate) {
    Logger.v(
        "dismiss: try to dismiss popup " + activity.getComponentName().getShortClassName());
    IBinder token = getWindowToken(activity);
    dismiss(token, immediate);
  }

  public void dismiss(Activity activity) {
    dismiss(activity, false);
  }

  /**
   * Without immediate, only the activity whose window token matches the popup's can dismiss it; a
   * null token never matches. Clearing mDismissing allows a later delayed dismissal to be
   * scheduled.
   */
  private void dismiss(IBinder token, boolean immediate) {
    if (mPopup != null) {
      if ((immediate || token != null && token.equals(mPopup.getWindowToken()))) {
        if (immediate || isShowing()) {
          mPopup.dismiss();
        }
        mIsShowing = false;
        mDismissing = false;
      } else {
        Logger.v(
            "dismiss: not the same window token, cannot dismiss the popup "
                + mPopup.getWindowToken()
                + " from "
                + token);
      }
    }
  }

  public void dismissDelayed(Activity activity) {
    dismissDelayed(activity, DISMISS_DELAY);
  }

  public void dismissDelayed(Activity activity, long delay, boolean immediate) {
    Logger.v(
        "dismissDelayed: activity "
            + activity.getComponentName().getShortClassName()
            + " delay "
            + delay);
    IBinder token = getWindowToken(activity);
    dismissDelayed(token, delay, immediate);
  }

  public void dismissDelayed(Activity activity, long delay) {
    dismissDelayed(activity, delay, false);
  }

  /**
   * While one delayed dismissal is pending, further non-immediate requests are dropped; an
   * immediate request always schedules another. Once it has run, even without a popup to dismiss,
   * a later one can be scheduled.
   */
  private void dismissDelayed(IBinder token, long delay, boolean immediate) {
    if (!mDismissing || immediate) {
      mDismissing = true;
      RunOn.mainThreadDelayed(() -> {
        mDismissing = false;
        dismiss(token, immediate);
      }, delay);
    }
  }

  /**
   * Null while the decor view is not attached to a window.
   */
  private IBinder getWindowToken(Activity activity) {
    return activity.getWindow().getDecorView().getWindowToken();
  }

  //
  //  Popup Factory interface
  //

  public void showIndeterminateProgressDialog(Activity activity, String message) {
    show(
        MessagingPopupFactory.of(activity)
            .createProgressDialog(getWindowToken(activity), message));
  }

  public void showIndeterminateTitleAndMessageDialog(Activity activity, String title, String message) {
    show(
        MessagingPopupFactory.of(activity)
            .createIndeterminateTitleAndMessageDialog(getWindowToken(activity), title, message));
  }

  public void showIconTitleAndMessageDialog(
      Activity activity, int resId, String title, String message) {
    show(
        MessagingPopupFactory.of(activity)
            .createIconTitleAndMessageDialog(getWindowToken(activity), resId, title, message));
  }

  public void showUpdateMessageDialog(
      Activity activity,
      String message,
      MessagingPopup.CallToAction badAction,
      MessagingPopup.CallToAction goodAction,
      Runnable dismissRunnable) {
    final IBinder windowToken = getWindowToken(activity);

    // Shown at once only with a live token; otherwise it is tried once more after DISMISS_DELAY,
    // with a fresh token and no further check.
    if (windowToken != null && windowToken.isBinderAlive()) {
      show(MessagingPopupFactory.of(activity).createUpdateMessageDialog(windowToken,
          message, badAction, goodAction, dismissRunnable));
      return;
    }

    RunOn.mainThreadDelayed(() -> {
      show(MessagingPopupFactory.of(activity).createUpdateMessageDialog(getWindowToken(activity),
          message, badAction, goodAction, dismissRunnable));
      },
      PopUpManager.DISMISS_DELAY);
  }

  //
  // Activity Specific Interface
  //

  public int getProgress() {
    // 0 when no popup has ever been shown.
    if (mPopup != null) {
      return mPopup.getProgress();
    }
    return 0;
  }

  public void changeMessage(String message) {
    mPopup.setMessage(message);
  }
}
