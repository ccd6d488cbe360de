/*
 * Handles a lost watch connection. It shows an indeterminate popup and, if the fragment is still
 * trying after three seconds, replaces the popup with a modal. mTryingToReconnect is the state
 * shared by these steps: showTryingToConnect sets it, stopTryingToReconnect clears it, and the
 * delayed check reads it, so clearing it within the 3000 ms prevents the modal. The modal's top
 * button restarts the attempt and asks the host to look for paired devices; its bottom button
 * opens the carousel and finishes the activity. The host must be a HardwareCheckActivity, because
 * the code casts getActivity() to it.
 */
package com.welratix.wear.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welratix.wear.R;
import com.welratix.wear.services.authentication.OnBoardingUtils;
import com.welratix.wear.services.messaging.PopUpManager;
import com.welratix.wear.utils.CustomDialog;
import com.welratix.wear.utils.RunOn;

public class WatchDisconnectedFragment extends OnboardingFragment {
  public static WatchDisconnectedFragment newInstance() {
    WatchDisconnectedFragment fragment = new WatchDisconnectedFragment();
    return fragment;
  }

  private CustomDialog mDialog;
  private boolean mTryingToReconnect;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_hw_watch_disconnected, null);
    // The lambda reads getView(), which only returns this view after onCreateView has returned. It
    // checks isAdded() first because the fragment may already be detached when the lambda runs.
    runNext(() -> {
      if (!isAdded()) return;
      getView().findViewById(R.id.dots).setVisibility(View.GONE);
      showTryingToConnect();
    });
    return v;
  }

  void stopTryingToReconnect() {
    mTryingToReconnect = false;
  }

  private void showTryingToConnect() {
    if (!isAdded()) return;
    // Hides a modal left over from an earlier attempt, for example after Try again, so it does not
    // stay behind the new popup.
    if (mDialog != null && mDialog.isShowing()) {
      mDialog.hide();
    }
    mTryingToReconnect = true;
    PopUpManager.getInstance()
        .showIndeterminateTitleAndMessageDialog(
            getActivity(),
            getString(R.string.disconnected_fragment_popup_disconnected_title),
            getString(R.string.disconnected_fragment_popup_disconnected_message));
    // After 3000 ms the modal opens only if the fragment is still visible and
    // stopTryingToReconnect was not called in the meantime.
    RunOn.mainThreadDelayed(
        () -> {
          if (isVisible() && mTryingToReconnect) showModal();
        },
        3000L);
  }

  private void showModal() {
    // Dismisses the indeterminate popup first so that only one dialog is on screen.
    PopUpManager.getInstance().dismiss(getActivity());
    showDialog();
  }

  private void showDialog() {
    // This guard matters because showDialog is reached from a delayed callback.
    if (!isAdded()) return;
    CustomDialog.CustomDialogBuilder customDialogBuilder = new CustomDialog.CustomDialogBuilder()
      .setTitle(getString(R.string.could_not_find_watch_modal_title))
      .setContent(getString(R.string.could_not_find_watch_modal_message))
      .setContext(getContext())
      .setContainer(((HardwareCheckActivity) getActivity()).getRoot())
      .setClickInterface(new CustomDialog.ICustomDialogButtonListener() {
        @Override
        public void onTopButtonClicked(String pName) {
          // Button callbacks can arrive after the fragment is detached, and getActivity() would
          // then be unusable.
          if (!isAdded()) return;
          showTryingToConnect();
          ((HardwareCheckActivity) getActivity()).lookForPairedDevices();
        }

        @Override
        public void onBottomButtonClicked(String pName) {
          if (!isAdded()) return;
          // Leaving sends the user back to the carousel and finishes the hardware check activity.
          OnBoardingUtils.launchCarousel(getActivity());
          getActivity().finish();
        }

        @Override
        public void onOutsideClicked(String pName) {

        }
      });
    customDialogBuilder.setTopButtonText(getString(R.string.try_again));
    customDialogBuilder.setBottomButtonText(getString(R.string.register_fail_modal_exit));
    mDialog = customDialogBuilder.build();
    mDialog.show();
  }
}
