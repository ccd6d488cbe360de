/*
 * Builds preconfigured MessagingPopup instances, each tied to the given window token and created
 * with the context held since construction. PopUpManager makes a fresh factory from the activity
 * for every popup it shows. The progress and title dialogs are built non-cancellable, while the
 * update dialog is cancellable and runs its dismiss runnable on dismissal.
 */
package com.welratix.wear.services.messaging;

import android.content.Context;
import android.os.IBinder;

import com.welratix.wear.ui.MessagingPopup;

class MessagingPopupFactory {
  private final Context context;

  MessagingPopupFactory(Context context) {
    this.context = context;
  }

  public static MessagingPopupFactory of(Context context) {
    return new MessagingPopupFactory(context);
  }

  public MessagingPopup createProgressDialog(IBinder windowToken, String message) {
    return new MessagingPopup.Builder()
        .setWindowToken(windowToken)
        .setMessage(message)
        .setCancellable(false)
        .setProgressBarStyle(1)
        .create(context);
  }

  public MessagingPopup createUpdateMessageDialog(
      IBinder windowToken,
      String message,
      MessagingPopup.CallToAction badAction,
      MessagingPopup.CallToAction goodAction,
      Runnable dismissRunnable) {
    // badAction becomes the primary call to action and goodAction the secondary one.
    return new MessagingPopup.Builder()
        .setWindowToken(windowToken)
        .setMessage(message)
        .setPrimaryCTA(badAction)
        .setSecondaryCTA(goodAction)
        .setCancellable(true)
        .setDismissAction(dismissRunnable)
        .create(context);
  }

  public MessagingPopup createIconTitleAndMessageDialog(
      IBinder windowToken, int icon, String title, String message) {
    return new MessagingPopup.Builder()
        .setWindowToken(windowToken)
        .setTitle(title)
        .setMessage(message)
        .setCancellable(false)
        .setIcon(icon)
        .create(context);
  }

  public MessagingPopup createIndeterminateTitleAndMessageDialog(
      IBinder windowToken, String title, String message) {
    // Uses the same non-cancellable progress style as createProgressDialog, with a title added.
    return new MessagingPopup.Builder()
        .setWindowToken(windowToken)
        .setTitle(title)
        .setCancellable(false)
        .setProgressBarStyle(1)
        .setMessage(message)
        .create(context);
  }
}
