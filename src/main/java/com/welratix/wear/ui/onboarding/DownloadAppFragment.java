/*
 * Shows a prompt and a button for a companion app identified by the package id in appId.
 * newInstance stores the isNewApp flag in the arguments, onAttach reads it back, and onViewCreated
 * picks the message text from it. The button label and action depend on whether that package is
 * among the installed applications. An installed app is launched; otherwise the store listing
 * opens. A missing launch intent also falls back to the listing.
 */
package com.welratix.wear.ui.onboarding;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welratix.wear.R;
import com.welratix.wear.ui.views.TextViewPlus;
import com.welratix.wear.utils.PlayStoreUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class DownloadAppFragment extends OnboardingFragment {
    private static final String appId = "com.welratix.companion";
    /**
     * Static holder of the factory; the fragment's own newInstance delegates to it.
     */
    public static final Companion Companion = new Companion();
    private static final String inputArgument = "argument";
    /**
     * Stays false unless arguments carrying the flag were set, as newInstance does.
     */
    private boolean isNewApp;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.isNewApp = arguments.getBoolean(inputArgument);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_download_app, viewGroup, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Context context = view.getContext();
        // Scans the installed applications for a package name equal to appId; an empty list leaves
        // isInstalled false without iterating.
        List<ApplicationInfo> installedApplications = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        boolean isInstalled = false;
        Iterable<ApplicationInfo> iterable = (Iterable) installedApplications;
        if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
            Iterator<ApplicationInfo> it = iterable.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (appId.equals(it.next().packageName)) {
                    isInstalled = true;
                    break;
                }
            }
        }
        // Captured once when the view is created, so installing or removing the app while this
        // screen is open changes neither the label nor the action until the view is rebuilt.
        final boolean appInstalled = isInstalled;
        TextView textView = (TextView) getView().findViewById(R.id.view_text);
        textView.setText(this.isNewApp ? getString(R.string.onboarding_launch_new_app_text) : getString(R.string.onboarding_explore_new_app_text));
        TextViewPlus textViewPlus = (TextViewPlus) getView().findViewById(R.id.btn_cta);
        textViewPlus.setText(appInstalled ? getString(R.string.onboarding_launch_new_app_btn) : getString(R.string.onboarding_download_new_app_btn));
        textViewPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (!appInstalled) {
                    PlayStoreUtils.launchPlayStoreListing(getActivity(), appId);
                } else {
                    try {
                        Intent launchIntent = view.getContext().getPackageManager().getLaunchIntentForPackage(appId);
                        // A null launch intent is turned into ActivityNotFoundException, so both
                        // failure cases share the store-listing fallback below.
                        if (launchIntent == null) {
                            throw new ActivityNotFoundException();
                        }
                        startActivity(launchIntent);
                    } catch (ActivityNotFoundException e) {
                        PlayStoreUtils.launchPlayStoreListing(getActivity(), appId);
                    }
                }
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        public final DownloadAppFragment newInstance(boolean isNewApp) {
            DownloadAppFragment downloadAppFragment = new DownloadAppFragment();
            Bundle bundle = new Bundle();
            // Stored under the same key that onAttach reads.
            bundle.putBoolean(DownloadAppFragment.inputArgument, isNewApp);
            downloadAppFragment.setArguments(bundle);
            return downloadAppFragment;
        }
    }

    public static final DownloadAppFragment newInstance(boolean isNewApp) {
        return Companion.newInstance(isNewApp);
    }
}
