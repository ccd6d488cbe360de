/*
 * Displays one image, picked from a resource ID array by the position argument, loaded with
 * Picasso and revealed by an alpha fade. initDeviceArray must be called before the view is
 * created, because onCreateView indexes mHardwareFragArray with mPosition. mShowImage, set by
 * changeImageVisibility, decides whether a finished load fades the image in. A load error leaves
 * the image transparent.
 */
package com.welratix.wear.ui.configurator.hardware;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.welratix.wear.R;

public class HardwareFragment extends Fragment
{
    private static final int FADE_IN_DURATION_WHEN_LOADED = 400;

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    protected int mPosition = 0;
    protected int[] mHardwareFragArray;
    protected ImageView mImageView;
    protected boolean mShowImage = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
            mPosition = getArguments().getInt("position", 0);
    }

    public static HardwareFragment newInstance(int index)
    {
        HardwareFragment f = new HardwareFragment();

        Bundle args = new Bundle();
        args.putInt("position", index);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.dummy_carousel_fragment, null);

        mImageView = v.findViewById(R.id.iv);

        setImagePadding();

        // The image starts transparent so that it appears only through onImageLoaded or
        // changeImageVisibility.
        mImageView.setAlpha(0f);

        int resId = mHardwareFragArray[mPosition];

        // noFade turns off Picasso's own fade, so the only visible transition is the alpha
        // animation in onImageLoaded.
        Picasso.get().load(resId).noFade().into(mImageView, new Callback() {
            @Override
            public void onSuccess() {
                onImageLoaded();
            }

            @Override
            public void onError(Exception e) {

            }
        });

        return v;
    }

    /**
     * Before the view exists only the flag is stored, and it is read when the load completes.
     * Showing starts the image 40 px to the right when isRight, or to the left otherwise, and
     * slides it to 0 while fading in.
     */
    public void changeImageVisibility(boolean show, boolean isRight)
    {
        mShowImage = show;

        if (mImageView != null)
        {
            if (show)
            {
                mImageView.setAlpha(0f);
                mImageView.setTranslationX(isRight ? 40 : -40);

                mImageView.animate().alpha(1f).translationX(0f).start();
            }
            else
                mImageView.animate().alpha(0f).start();
        }
    }

    protected void onImageLoaded()
    {
        if (mShowImage)
            mImageView.animate().alpha(1f).setDuration(FADE_IN_DURATION_WHEN_LOADED).start();
    }

    public void initDeviceArray(int[] array)
    {
        mHardwareFragArray = array;
    }

    /**
     * Protected so that subclasses can change the inset; the default is 32 px on the left only.
     */
    protected void setImagePadding()
    {
        mImageView.setPadding(32, 0, 0, 0);
    }
}
