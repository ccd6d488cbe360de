/*
 * Shared base for the app's fragments: attaching creates a progress-dialog context and keeps the
 * host when it is a BaseActivity, and detaching dismisses that dialog. Subclasses must supply a
 * title, and the wearable client comes from the authentication manager for the current context.
 */
package com.welratix.wear.ui.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.GoogleApiClient;
import com.welratix.wear.services.authentication.AuthenticationManager;
import com.welratix.wear.ui.UserProgress;
import com.welratix.wear.ui.activities.BaseActivity;

import java.util.regex.Pattern;

public abstract class BaseFragment extends Fragment {
    protected BaseActivity mBaseActivity;

    public static final Pattern CUSTOM_EMAIL_ADDRESS = Pattern.compile("^[\\_a-z0-9A-Z\\+]+(\\.[\\_a-z0-9A-Z\\+]+)*\\@[a-z0-9-A-Z]+(\\.[a-z0-9-A-Z]+)*(\\.[a-zA-Z]{2,4})$");
    public static final Pattern CUSTOM_NAME_PATTERN = Pattern.compile("[^/,\'*:<>!~@#$%^&()+=?()\"]+");

    protected UserProgress.ProgressContext userProgress;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        userProgress = UserProgress.createWhiteDialog(context);
        // Stays null when the host is not a BaseActivity, so subclasses that use it need such a
        // host.
        if (context instanceof BaseActivity) mBaseActivity = (BaseActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        userProgress.dismiss();
    }

    public abstract String getTitle();

    public GoogleApiClient getGoogleApiClient() {
        return AuthenticationManager.getInstance(getContext()).getWearableClient();
    }
}
