/*
 * Shows a dimmed panel window above a host window identified by a window token, with an optional
 * title, message, icon, progress bar, up to two call-to-action buttons and a collapsible
 * extra-content section. Builder gathers the settings and passes them to the private constructor,
 * which hands them to setData; the views are inflated once, on the first setViews call from show
 * or updatePopup. show adds the window only while the token's binder is alive; the first pre-draw
 * pass then records the laid-out position and runs the slide-in. A button click, a back press when
 * cancellable, or dismiss() slides the panel up, then removes the window and runs the dismiss
 * action and listener. getProgress, setProgress, setMessage and the extra-content toggles use
 * views that exist only after show or updatePopup has run.
 */
package com.welratix.wear.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.wearable.view.SimpleAnimatorListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welratix.wear.R;
import com.welratix.wear.ui.drawable.ProgressDrawable;
import com.welratix.wear.ui.views.FrameLayoutWithBackDetection;
import com.welratix.wear.utils.Logger;

/**
 * Registers itself as the click listener for the buttons, as the one-shot pre-draw listener and as
 * the back-press listener of the root layout.
 */
public class MessagingPopup implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener, FrameLayoutWithBackDetection.OnBackPressedListener {
    /**
     * Builder's default style, and the only value that hides the bar; any value other than this
     * and PROGRESS_BAR_INDETERMINATE is drawn as a determinate bar.
     */
    private static final int PROGRESS_BAR_NONE = -1;
    public static final int PROGRESS_BAR_DETERMINATE = 0;
    public static final int PROGRESS_BAR_INDETERMINATE = 1;

    /**
     * Length in milliseconds of both the slide-in in animateToStart and the slide-out in dismiss.
     */
    public static final int DISMISS_ANIMATION_DURATION = 250;

    private int mProgressBarStyle;
    private int mMaxProgress;
    private boolean mCancellable;

    private String mTitle;
    private String mMessage;
    private String mMessageSpan;

    private String mExtraContentTitle;
    private String mExtraContentMessage;
    /**
     * -1 means no icon; any other value is used as a drawable resource and replaces the progress
     * bar.
     */
    private int mIconId = -1;

    /**
     * Also written into the window params token; show adds the window only while this binder is
     * alive.
     */
    private IBinder mWindowToken;
    private View mPopupView;
    private ProgressBar mProgressBar;
    private ProgressDrawable mProgressDrawable;
    private TextView mMessageView;
    private TextView mTitleView;
    private TextView mPrimaryCTAView;
    private TextView mSecondaryCTAView;
    private CallToAction mPrimaryCTA;
    private CallToAction mSecondaryCTA;
    private FrameLayoutWithBackDetection mView;
    private LayoutInflater mLayoutInflater;
    private WindowManager.LayoutParams mWindowParams;
    private WindowManager mWindowManager;
    /**
     * -1 in both coordinates marks "not measured yet"; onPreDraw records the real position once
     * and keeps it for later shows.
     */
    private float mPopupX = -1;
    private float mPopupY = -1;
    /**
     * Distance the dismiss animation moves the panel upward; it stays 0 until the first pre-draw
     * pass.
     */
    private int mPopupHeight;
    private Context mContext;
    private OnDismissListener mDismissListener;
    private View mExtraView;
    private TextView mExtraTitleView;
    private TextView mExtraMessageView;
    private TextView mShowLessCTAView;
    private ImageView mIcon;
    /**
     * Runs after the window is removed and before the dismiss listener.
     */
    private Runnable mDismissAction;
    /**
     * A new span is created on every setData, so a span left on the old text is not reused.
     */
    private MessageTextSpan mTextClickListener;

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * After a click runs action, autoDismiss decides whether the popup then closes.
     */
    public static class CallToAction {
        public String message;
        public Runnable action;
        public boolean autoDismiss;

        public CallToAction(String message, Runnable action, boolean dismiss) {
            this.message = message;
            this.action = action;
            this.autoDismiss = dismiss;
        }
    }

    /**
     * Unset fields keep their defaults: no progress bar, no icon, not cancellable, and null for
     * text, buttons and token.
     */
    public static class Builder {

        private String message;
        private String title;
        private String extraContentTitle, extraContentMessage;
        private IBinder windowToken;
        private CallToAction primaryCTA, secondaryCTA;
        private Runnable dismissAction;
        private int progressBarStyle = PROGRESS_BAR_NONE;
        private int maxProgress;
        private boolean cancellable;
        private String messageSpan;
        private int iconId = -1;

        public Builder setWindowToken(IBinder windowToken) {
            this.windowToken = windowToken;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPrimaryCTA(CallToAction cta) {
            this.primaryCTA = cta;
            return this;
        }

        public Builder setSecondaryCTA(CallToAction cta) {
            this.secondaryCTA = cta;
            return this;
        }

        public Builder setDismissAction(Runnable r) {
            this.dismissAction = r;
            return this;
        }

        public Builder setProgressBarStyle(int style) {
            this.progressBarStyle = style;
            return this;
        }

        public Builder setMaxProgress(int maxProgress) {
            this.maxProgress = maxProgress;
            return this;
        }

        public Builder setCancellable(boolean cancelable) {
            this.cancellable = cancelable;
            return this;
        }

        public Builder setSpan(String span) {
            this.messageSpan = span;
            return this;
        }

        public Builder setExtraContent(String title, String message) {
            this.extraContentTitle = title;
            this.extraContentMessage = message;
            return this;
        }

        public Builder setIcon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public MessagingPopup create(Context context) {
            return new MessagingPopup(context, windowToken, message, title, primaryCTA, secondaryCTA, progressBarStyle,
                    maxProgress, cancellable, dismissAction, messageSpan, extraContentTitle, extraContentMessage, iconId);
        }
    }

    /**
     * hideKey is the host window token. The window fills the width and wraps its content in
     * height, as an application panel that dims what lies behind it by half. Top-left gravity
     * makes the animated x and y offsets from the screen corner.
     */
    private MessagingPopup(Context context, IBinder hideKey, String message, String title,
                           CallToAction primaryCTA, CallToAction secondaryCTA,
                           int progressBarStyle, int maxProgress, boolean cancellable,
                           Runnable dismissAction, String messageSpan, String extraContentTitle, String extraContentMessage,
                           int icon) {
        this.mContext = context;
        this.mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayoutInflater = LayoutInflater.from(mContext);
        mWindowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                PixelFormat.TRANSPARENT);
        mWindowParams.dimAmount = .5f;
        mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
        setData(hideKey, message, title, progressBarStyle, maxProgress, cancellable, dismissAction,
                primaryCTA, secondaryCTA, messageSpan, extraContentTitle, extraContentMessage, icon);
    }

    /**
     * Overwrites every setting, both from the constructor and from updatePopup; it does not touch
     * the views, so setViews must run afterwards to show the new values.
     */
    private void setData(IBinder hideKey, String message, String title,
                         int progressBarStyle, int maxProgress, boolean cancellable,
                         Runnable dismessAction,
                         CallToAction primaryCTA, CallToAction secondaryCTA, String messageSpan,
                         String extraContentTitle, String extraContentMessage, int icon) {
        mWindowParams.token = hideKey;
        this.mWindowToken = hideKey;

        mTextClickListener = new MessageTextSpan();

        this.mTitle = title;
        this.mMessage = message;
        this.mProgressBarStyle = progressBarStyle;
        this.mMaxProgress = maxProgress;
        this.mCancellable = cancellable;
        this.mDismissAction = dismessAction;
        this.mPrimaryCTA = primaryCTA;
        this.mSecondaryCTA = secondaryCTA;
        this.mExtraContentTitle = extraContentTitle;
        this.mExtraContentMessage = extraContentMessage;
        this.mMessageSpan = messageSpan;
        this.mIconId = icon;
    }

    public void setDismissListener(OnDismissListener l) {
        this.mDismissListener = l;
    }

    /**
     * Copies every setting except the dismiss action and the dismiss listener, so a popup made
     * from the returned Builder runs neither unless they are set again.
     */
    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.setWindowToken(this.mWindowToken);
        builder.setMessage(this.mMessage);
        builder.setTitle(this.mTitle);
        builder.setPrimaryCTA(this.mPrimaryCTA);
        builder.setSecondaryCTA(this.mSecondaryCTA);
        builder.setProgressBarStyle(this.mProgressBarStyle);
        builder.setMaxProgress(this.mMaxProgress);
        builder.setCancellable(this.mCancellable);
        builder.setSpan(this.mMessageSpan);
        builder.setExtraContent(this.mExtraContentTitle, this.mExtraContentMessage);
        builder.setIcon(this.mIconId);
        return builder;
    }

    /**
     * Moves y to minus the recorded height and alpha to 0 over 250 ms with acceleration, then
     * removes the window. For example, a panel 120 pixels tall ends at y = -120.
     */
    public void dismiss() {
        Logger.d("dismiss:" + toString());
        // Slide the popup up out of view while fading it out
        final PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("y", -mPopupHeight);

        final AccelerateInterpolator interpolator = new AccelerateInterpolator();

        final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f);
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mPopupView, holder, alpha);
        animator.setDuration(DISMISS_ANIMATION_DURATION).setInterpolator(interpolator);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismissImmediate();
            }
        });
        animator.start();
    }

    /**
     * getWindowToken on the view is non-null only while it is attached. A popup that was never
     * shown, or was already removed, is therefore skipped, and its dismiss action and listener do
     * not run a second time.
     */
    public void dismissImmediate() {
        Logger.d("dismissImmediate: " + toString());
        if (mView != null && mView.getWindowToken() != null) {
            dismissPopup();
        }
    }

    /**
     * Copies another popup's settings into this one and refreshes the existing views in place. The
     * window is not added again and no slide-in runs; this popup's own dismiss listener is kept.
     */
    public void updatePopup(MessagingPopup p) {
        Logger.d("updatePopup: current " + mWindowToken + " to " + p.getWindowToken());
        setData(p.mWindowToken, p.mMessage, p.mTitle, p.mProgressBarStyle, p.mMaxProgress,
                p.mCancellable, p.mDismissAction, p.mPrimaryCTA, p.mSecondaryCTA, p.mMessageSpan,
                p.mExtraContentTitle, p.mExtraContentMessage, p.mIconId);
        setViews();
    }

    /**
     * Puts the panel at the negative of its laid-out y, transparent and disabled, then animates it
     * down to that y and full opacity with deceleration. For example, a panel laid out at y = 40
     * starts at -40. It is enabled again only when the animation ends.
     */
    private void animateToStart() {
        mPopupView.setX(mPopupX);
        mPopupView.setY(-mPopupY);
        mPopupView.setAlpha(0f);
        mPopupView.setEnabled(false);
        final PropertyValuesHolder y = PropertyValuesHolder.ofFloat("Y", mPopupY);
        final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f);
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mPopupView, y, alpha);
        animator.setDuration(DISMISS_ANIMATION_DURATION).setInterpolator(new DecelerateInterpolator());
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPopupView.setEnabled(true);
            }
        });
        animator.start();
    }

    /**
     * The pre-draw listener is registered before addView so the first frame of the new window
     * triggers measuring and the slide-in. With a null or dead token nothing is added and nothing
     * is logged; errors thrown by addView are logged, not rethrown.
     */
    public void show() {
        setViews();
        try {
            if (getWindowToken() != null && getWindowToken().isBinderAlive()) {
                mView.getViewTreeObserver().addOnPreDrawListener(this);
                mWindowManager.addView(mView, mWindowParams);
            }
        } catch (IllegalArgumentException | WindowManager.BadTokenException exception) {
            Logger.e(exception.getMessage(), exception);
        }
    }

    /**
     * If removing the view fails, the error is logged and the dismiss action and listener still
     * run.
     */
    private void dismissPopup() {
            try {
                mWindowManager.removeView(mView);
            } catch (IllegalArgumentException | WindowManager.BadTokenException exception) {
                Logger.e(exception.getMessage(), exception);
            }
            if (mDismissAction != null) {
                mDismissAction.run();
            }
            if (mDismissListener != null) {
                mDismissListener.onDismiss();
            }
    }

    /**
     * Reads from the progress bar view, so it needs setViews to have run.
     */
    public int getProgress() {
        return mProgressBar.getProgress();
    }

    /**
     * Ignored while indeterminate. Values at or above the bar max are pinned to it, e.g. max 50,
     * progress 80 gives 50.
     */
    public void setProgress(int progress) {
        if (!mProgressBar.isIndeterminate()) {
            if (progress >= mProgressBar.getMax()) {
                progress = mProgressBar.getMax();
            }
            mProgressBar.setProgress(progress);
        }
    }

    /**
     * Returns the configured value, which can differ from the bar's max when it was 0 or less.
     */
    public int getMaxProgress() {
        return mMaxProgress;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * A non-empty message makes the view visible, but an empty one leaves its visibility as it
     * was. The plain text replaces any show-more span set by setExtraContent.
     */
    public void setMessage(String message) {
        mMessage = message;
        mMessageView.setText(message);
        if (!TextUtils.isEmpty(message)) {
            mMessageView.setVisibility(View.VISIBLE);
        }
    }

    public IBinder getWindowToken() {
        return mWindowToken;
    }

    /**
     * Inflates and looks up the views only on the first call; each call re-applies the current
     * settings to them.
     */
    private void setViews() {
        if (mView == null) {
            mView = (FrameLayoutWithBackDetection) mLayoutInflater.inflate(R.layout.view_messaging_popup, null);
            mTitleView = (TextView) mView.findViewById(R.id.title);
            mPopupView = mView.findViewById(R.id.popup_view);
            mProgressBar = (ProgressBar) mPopupView.findViewById(R.id.progress);
            mProgressDrawable = new ProgressDrawable(mContext.getResources().getColor(R.color.tag_red));
            mMessageView = (TextView) mPopupView.findViewById(R.id.text);
            mIcon = (ImageView) mPopupView.findViewById(R.id.icon);

            mExtraView = mPopupView.findViewById(R.id.extra_content_layout);
            mExtraTitleView = (TextView) mExtraView.findViewById(R.id.extra_content_title);
            mExtraMessageView = (TextView) mExtraView.findViewById(R.id.extra_content_message);
            mShowLessCTAView = (TextView) mExtraView.findViewById(R.id.cta_show_less);

            mPrimaryCTAView = (TextView) mPopupView.findViewById(R.id.cta_primary);
            mSecondaryCTAView = (TextView) mPopupView.findViewById(R.id.cta_secondary);
        }

        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitle);
        } else {
            mTitleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mMessage)) {
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setText(mMessage);
        } else {
            mMessageView.setVisibility(View.GONE);
        }

        mMessageView.setText(mMessage);
        setProgressBar();
        setCallToActions();
        // Must run after the message text is set, because with extra content it replaces that text
        // with the message plus a clickable show-more suffix.
        setExtraContent();
        // Runs after setProgressBar because a visible icon hides the progress bar that
        // setProgressBar may just have shown.
        setIcon();

        // The top row is hidden only when it would be empty: no icon and no progress bar.
        if (mIcon.getVisibility() == View.GONE && mProgressBarStyle == PROGRESS_BAR_NONE) {
            mView.findViewById(R.id.top_view_layout).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.top_view_layout).setVisibility(View.VISIBLE);
        }
        // The listener is added but never removed; onBackPressed checks mCancellable again, so a
        // later non-cancellable update still ignores back presses.
        if (mCancellable) {
            mView.setBackPressedListener(this);
        }
    }

    private void setIcon() {
        if (mIconId == -1) {
            mIcon.setVisibility(View.GONE);
        } else {
            mIcon.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mIcon.setImageResource(mIconId);
            mView.invalidate();
        }
    }

    /**
     * The custom drawable is created once in setViews and is only set on the bar when it is not
     * already there.
     */
    private void setProgressBar() {
        if (mProgressBarStyle == PROGRESS_BAR_NONE) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            if (mProgressBarStyle == PROGRESS_BAR_INDETERMINATE) {
                mProgressBar.setIndeterminate(true);
                mProgressBar.setBackgroundColor(mContext.getResources().getColor(R.color.semitransparent_grey));
                if (mProgressBar.getIndeterminateDrawable() != mProgressDrawable) {
                    mProgressBar.setIndeterminateDrawable(mProgressDrawable);
                }
            } else {
                mProgressBar.setIndeterminate(false);
                // A max of 0 or less falls back to 100; for example, a max of 0 gives a bar from 0
                // to 100.
                mProgressBar.setMax(mMaxProgress > 0 ? mMaxProgress : 100);
            }
        }
    }

    private void setCallToActions() {
        setCallToAction(mPrimaryCTAView, mPrimaryCTA);
        setCallToAction(mSecondaryCTAView, mSecondaryCTA);
    }

    /**
     * Hidden when there is no action or its text is empty. A visible button sends clicks to
     * onClick, which tells the buttons apart by view id.
     */
    private void setCallToAction(TextView view, CallToAction cta) {
        if (cta == null || TextUtils.isEmpty(cta.message)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(cta.message);
            view.setOnClickListener(this);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The formatted message must end with the show_more string, since the span covers its last
     * moreString.length() characters. For example, with a 30-character formatted text and a
     * 9-character suffix, characters 21 to 29 are clickable. The extra panel starts hidden until
     * the span is tapped.
     */
    private void setExtraContent() {
        if (!TextUtils.isEmpty(mExtraContentMessage)) {
            final String messageWithMore = mContext.getString(R.string.message_show_more, mMessage);
            final String moreString = mContext.getString(R.string.show_more);
            SpannableString spannableString = new SpannableString(messageWithMore);
            final int messageLength = messageWithMore.length();
            final int spanStart = messageLength - moreString.length();
            // Make the trailing "show more" text clickable, without underline
            mTextClickListener.underlined = false;
            spannableString.setSpan(mTextClickListener, spanStart, messageLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mMessageView.setText(spannableString);
            // Without LinkMovementMethod the ClickableSpan would get no touch events.
            mMessageView.setMovementMethod(LinkMovementMethod.getInstance());
            mExtraView.setVisibility(View.GONE);
            mExtraMessageView.setVisibility(View.VISIBLE);
            mExtraMessageView.setText(mExtraContentMessage);
            mShowLessCTAView.setOnClickListener(this);
            if (!TextUtils.isEmpty(mExtraContentTitle)) {
                mExtraTitleView.setVisibility(View.VISIBLE);
                mExtraTitleView.setText(mExtraContentTitle);
            } else {
                mExtraTitleView.setVisibility(View.GONE);
            }
        } else {
            mExtraView.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the short message for the extra panel; hideExtraContent reverses it.
     */
    public void showExtraContent() {
        mMessageView.setVisibility(View.GONE);
        mExtraView.setVisibility(View.VISIBLE);
    }

    public void hideExtraContent() {
        mExtraView.setVisibility(View.GONE);
        mMessageView.setVisibility(View.VISIBLE);
    }

    /**
     * Removes itself first so it runs once per show, and records the position only while both
     * coordinates are still -1. It returns true so the current frame goes on drawing.
     */
    @Override
    public boolean onPreDraw() {
        mView.getViewTreeObserver().removeOnPreDrawListener(this);
        if (Float.compare(mPopupX, -1f) == 0 && Float.compare(mPopupY, -1f) == 0) {
            mPopupX = mPopupView.getX();
            mPopupY = mPopupView.getY();
            mPopupHeight = mPopupView.getHeight();
        }
        animateToStart();
        return true;
    }

    /**
     * Any click on a view id not listed here closes the popup.
     */
    @Override
    public void onClick(View v) {
        boolean dismiss = true;
        switch (v.getId()) {
            case R.id.cta_primary:
                dismiss = onCTAClicked(mPrimaryCTA);
                break;
            case R.id.cta_secondary:
                dismiss = onCTAClicked(mSecondaryCTA);
                break;
            // The show-less link collapses the extra content and keeps the popup open.
            case R.id.cta_show_less:
                hideExtraContent();
                dismiss = false;
                break;
        }
        if (dismiss) {
            dismiss();
        }
    }

    /**
     * The action runs before the dismiss animation starts.
     */
    private boolean onCTAClicked(CallToAction cta) {
        if (cta.action != null) {
            cta.action.run();
        }
        return cta.autoDismiss;
    }

    @Override
    public void onBackPressed() {
        if (mCancellable) {
            dismiss();
        }
    }

    public boolean isCancellable() {
        return mCancellable;
    }

    public boolean isIndeterminateProgressDialog() {
        return mProgressBarStyle == PROGRESS_BAR_INDETERMINATE;
    }

    /**
     * Used by the dismiss log lines; title and message appear only when non-null.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("Messaging popup: ");
        if (mTitle != null) {
            sb.append("Title: " + mTitle + " ");
        }
        if (mMessage != null) {
            sb.append("Message: " + mMessage);
        }
        sb.append(" Window Token: " + mWindowToken);
        return sb.toString();
    }

    /**
     * A single instance per setData call makes the trailing show-more text clickable. A tap does
     * nothing unless extra content exists.
     */
    private class MessageTextSpan extends ClickableSpan {

        boolean underlined;

        @Override
        public void onClick(View widget) {
            if (!TextUtils.isEmpty(mExtraContentMessage)) {
                showExtraContent();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Recolors the text and underlines it according to the flag, which setExtraContent
            // sets to false.
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.tag_black));
            ds.setUnderlineText(underlined);
        }
    }
}
