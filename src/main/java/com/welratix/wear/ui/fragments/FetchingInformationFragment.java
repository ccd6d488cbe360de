/*
 * Progress screen with an optional message: newInstance puts the text in the arguments bundle,
 * onCreate reads it back, and onCreateView shows it in the layout's text view.
 */
package com.welratix.wear.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welratix.wear.R;

public class FetchingInformationFragment extends BaseFragment {
    public static final String ARG_MESSAGE = "message";

    private String mMessage;

    /**
     * Keeping the text in arguments lets it survive the system re-creating the fragment, since the
     * arguments bundle is restored with it.
     */
    public static FetchingInformationFragment newInstance(String message) {
        FetchingInformationFragment fragment = new FetchingInformationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are absent when the fragment is created without newInstance, which leaves
        // mMessage null.
        if (args != null) {
            mMessage = args.getString(ARG_MESSAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_network_progress, container, false);
        TextView tvMessage = (TextView) v.findViewById(R.id.textMessage);
        // A null message and an empty one both show as blank text.
        if (mMessage == null || mMessage.length() == 0) {
            tvMessage.setText("");
        }
        else {
            tvMessage.setText(mMessage);
        }
        return v;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
