/*
 * Builds a prompt inside an existing layout. The builder collects texts, an optional icon and an
 * optional text field; build() checks them, and the constructor inflates the prompt layout into
 * the given container, hidden. show() and hide() fade a full-screen overlay in and out, and hiding
 * detaches the overlay from its parent once the fade ends. Clicks on the two buttons and on the
 * overlay all go to one ICustomDialogButtonListener, each passing the text field's contents. In
 * text-field mode the top button first goes through a check that refuses blank input.
 * getErrorDialog wires up a one-button alert whose callbacks hide the dialog before running the
 * caller's actions.
 */
package com.welratix.wear.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratix.wear.R;
import com.welratix.wear.ui.views.TextViewPlus;
import com.welratix.wear.ui.views.ViewUtils;

public class CustomDialog
{
	private TextViewPlus 	mCancel;
	private TextViewPlus 	mContinue;
	private View	 		mBlackView;
	private EditText 		mEditText;
	private String 			mTitleText;
	private String 			mContentText;
	private String 			mContinueText;
	private String 			mCancelText;
	private Context 		mContext;
	private String 			mDefaultEditTextText;
	private View.OnClickListener mContinueClickListener;
	private View.OnClickListener mCancelClickListener;
	private View.OnClickListener mBlackViewClickListener;
	/**
	 * Filters the field had before the name filters were applied; editTextLogic swaps back to them
	 * while it restores the default text.
	 */
	private InputFilter[] mDefaultFilters;
	private InputFilter[] mInputFilters;


	private boolean				mUseEditText;
	private int					mIconId;

	/**
	 * Receives every button and overlay click and may be null, in which case clicks do nothing.
	 * The click lambdas read this field when they run, so a listener set later through
	 * setInterface takes effect.
	 */
	private ICustomDialogButtonListener mInterface;

	public void setInterface(ICustomDialogButtonListener i)
	{
		mInterface = i;
	}


	/**
	 * Copies the builder's values before calling prepare, because prepare reads these fields to
	 * fill each view and to show or hide it.
	 */
	private CustomDialog(CustomDialogBuilder builder)
	{
		mTitleText = builder.title;
		mContentText = builder.content;
		mContinueText = builder.topButtonText;
		mCancelText = builder.bottomButtonText;
		mContext = builder.context;
		mInterface = builder.clickInterface;
		mIconId = builder.iconResId;
		mUseEditText = builder.editTextEnabled;
		mDefaultEditTextText = builder.editTextDefault;

		prepare(builder.container);
	}


	public static class CustomDialogBuilder
	{
		String 			title = null; 			//Dialog title
		String 			content = null; 		//Dialog content
		String 			topButtonText = null; 	//Dialog top button text
		String 			bottomButtonText = null;//Dialog bottom button text
		Context 		context = null;
		ViewGroup 		container = null;		//Root container
		/**
		 * -1 is the "no icon" value; prepare hides the icon view for it.
		 */
		int 			iconResId = -1; 		//The icon ID
		boolean 		editTextEnabled = false; //Show edittext?
		String   		editTextDefault = null;  //Edittext default text
		//Callback interface
		ICustomDialogButtonListener clickInterface = null;

		public CustomDialogBuilder setTitle(String text)
		{
			title = text;
			return this;
		}

		public CustomDialogBuilder setContent(String text)
		{
			content = text;
			return this;
		}

		public CustomDialogBuilder setTopButtonText(String text)
		{
			topButtonText = text;
			return this;
		}

		public CustomDialogBuilder setBottomButtonText(String text)
		{
			bottomButtonText = text;
			return this;
		}

		public CustomDialogBuilder setClickInterface(ICustomDialogButtonListener interf)
		{
			clickInterface = interf;
			return this;
		}
		public CustomDialogBuilder setContext(Context c)
		{
			context = c;
			return this;
		}

		public CustomDialogBuilder setContainer(ViewGroup c)
		{
			container = c;
			return this;
		}

		public CustomDialogBuilder setIcon(int resId)
		{
			iconResId = resId;
			return this;
		}

		public CustomDialogBuilder useEditText(String defaultEditTextText)
		{
			editTextEnabled = true;
			editTextDefault = defaultEditTextText;
			return this;
		}

		/**
		 * Throws IllegalStateException when the context or container is missing, or when both
		 * button texts are null or empty. One button is enough: a top text with no bottom text
		 * passes, and prepare later hides the cancel view.
		 */
		public CustomDialog build()
		{
			if(context == null)
			{
				throw new IllegalStateException("CustomDialog had a null context!");
			}

			if(container == null)
			{
				throw new IllegalStateException("CustomDialog had a null container!");
			}

			if(TextUtils.isEmpty(topButtonText) && TextUtils.isEmpty(bottomButtonText))
			{
				throw new IllegalStateException("CustomDialog must have at least one button!");
			}

			return new CustomDialog(this);
		}
	}

	/**
	 * Fades the overlay in from fully transparent using the animator's default duration. prepare
	 * left it GONE, so it has to be made VISIBLE first or the fade would not be seen.
	 */
	public void show()
	{
		mBlackView.setAlpha(0);
		mBlackView.setVisibility(View.VISIBLE);
		mBlackView.animate().alpha(1.0f).start();
	}

	public void hide()
	{
		hideInternal(false);
	}

	public void hideImmediate()
	{
		hideInternal(true);
	}

	public boolean isShowing()
	{
		return mBlackView != null && mBlackView.getVisibility() == View.VISIBLE;
	}


	/**
	 * Closes the soft keyboard first, then fades the overlay out over 250 ms, or 0 ms when
	 * immediate. The overlay is set GONE and removed from its parent only when the fade ends, so
	 * isShowing still returns true during the fade.
	 */
	private void hideInternal(boolean isImmediate)
	{
		if(mEditText != null)
		{
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}

		mBlackView.animate().alpha(0.0f).withEndAction(() -> {
			mBlackView.setVisibility(View.GONE);
			ViewGroup parent = (ViewGroup) mBlackView.getParent();
			parent.removeView(mBlackView);
		})
		.setDuration(isImmediate ? 0 : 250).start();
	}



	private void prepare(ViewGroup container)
	{
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate attaches the layout to the container and returns the
		// container itself, so the lookups below search the whole container.
		View view = layoutInflater.inflate(R.layout.dialog_error_prompt, container);
		mBlackView = view.findViewById(R.id.errorBlack);
		mCancel = view.findViewById(R.id.cancelBtn);
		mContinue = view.findViewById(R.id.continueBtn);
		TextViewPlus title = view.findViewById(R.id.error_title);
		TextView content = view.findViewById(R.id.error_content);
		ImageView icon = view.findViewById(R.id.error_icon);

		if(mIconId != -1)
		{
			icon.setImageResource(mIconId);
			icon.setVisibility(View.VISIBLE);
		}
		else
		{
			icon.setVisibility(View.GONE);
		}

		mEditText = view.findViewById(R.id.edit_text);

		if(mUseEditText)
		{
			// tint the edit text background black
			int[][] states = {new int[] {}};
			int[] colors = {mContext.getResources().getColor(R.color.tag_black)};
			// A single empty state set matches every view state, so the one color applies whether
			// the field is focused, pressed or idle.
			ColorStateList colorStateList = new ColorStateList(states, colors);
			mEditText.setBackgroundTintList(colorStateList);

			mEditText.setText(mDefaultEditTextText);
			// Puts the cursor after the default text so that typing appends to it.
			mEditText.setSelection(mEditText.getText().length());

			// store the filters
			mDefaultFilters = mEditText.getFilters();
			mInputFilters = ViewUtils.getBespokeNameInputFilter();
			mEditText.setFilters(mInputFilters);

			// Only the Done action runs the check, but the lambda returns true for every action,
			// so every editor action is reported as handled.
			mEditText.setOnEditorActionListener((v, actionId, event) -> {
                if(actionId == EditorInfo.IME_ACTION_DONE)
                editTextLogic();
                return true;
			});

			mEditText.setVisibility(View.VISIBLE);
		}
		else
		{
			mEditText.setVisibility(View.GONE);
		}

		setTextAndVisibility(title, mTitleText);
		setTextAndVisibility(content, mContentText);
		setTextAndVisibility(mContinue, mContinueText);
		setTextAndVisibility(mCancel, mCancelText);

		initClickListeners();
		addClickListeners();

		// Registering even a null listener makes the panel clickable, so taps on the panel are
		// consumed there instead of reaching the overlay's outside-click listener.
		view.findViewById(R.id.dialogLayout).setOnClickListener(null);
		// The dialog starts hidden until show() is called.
		mBlackView.setVisibility(View.GONE);
	}

	/**
	 * Passes the same action for the button and for a tap outside the dialog.
	 */
	public static CustomDialog getErrorDialog(Context context, String title, String message, ViewGroup rootContainer, Runnable buttonAction)
	{
		return getErrorDialog(context, title, message, rootContainer, buttonAction, buttonAction);
	}

	/**
	 * Only a top button text is set, so the cancel view is hidden. Each callback hides the dialog
	 * before running its action, and a null action is skipped.
	 */
	public static CustomDialog getErrorDialog(Context context, String title, String message, ViewGroup rootContainer, Runnable buttonAction, Runnable outsideClickAction)
	{
		CustomDialog errDialog = new CustomDialogBuilder()
				.setContext(context)
				.setTitle(title)
				.setContent(message)
				.setContainer(rootContainer)
				.setTopButtonText(context.getString(R.string.sign_in_dismiss))
				.setIcon(R.drawable.ic_alert)
				.build();

		errDialog.setInterface(new ICustomDialogButtonListener()
		{
			@Override
			public void onTopButtonClicked(String eventDescription)
			{
				errDialog.hide();

				if(buttonAction != null)
				{
					buttonAction.run();
				}
			}

			@Override
			public void onBottomButtonClicked(String eventDescription)
			{
				errDialog.hide();

				if(buttonAction != null)
				{
					buttonAction.run();
				}
			}

			@Override
			public void onOutsideClicked(String eventDescription)
			{
				errDialog.hide();

				if(outsideClickAction != null)
				{
					outsideClickAction.run();
				}
			}
		});

		return errDialog;
	}

	/**
	 * Clears any old listeners, then builds new ones. In text mode the continue button goes
	 * through editTextLogic; otherwise every callback receives the field's raw text, which for a
	 * dialog without a text field is whatever the hidden field holds.
	 */
	private void initClickListeners()
	{
		removeClickListeners();

		mContinueClickListener = v-> {

			if(mUseEditText)
			{
				editTextLogic();
			}
			else if(mInterface != null)
			{
				mInterface.onTopButtonClicked(mEditText.getText().toString());
			}
		};

		mCancelClickListener = v-> {
			if(mInterface != null)
				mInterface.onBottomButtonClicked(mEditText.getText().toString());
		};

		mBlackViewClickListener = v-> {
			if(mInterface != null)
				mInterface.onOutsideClicked(mEditText.getText().toString());
		};
	}

	private void addClickListeners()
	{
		if(mContinue != null)
			mContinue.setOnClickListener(mContinueClickListener);
		if(mCancel != null)
			mCancel.setOnClickListener(mCancelClickListener);
		if(mBlackView != null)
			mBlackView.setOnClickListener(mBlackViewClickListener);
	}

	private void removeClickListeners()
	{
		if(mBlackView != null)
			mBlackView.setOnClickListener(null);
		if(mCancel != null)
			mCancel.setOnClickListener(null);
		if(mContinue != null)
			mContinue.setOnClickListener(null);
	}

	/**
	 * Trims the field first. A non-blank value such as "  Blue " reaches onTopButtonClicked as
	 * "Blue". A blank value shows an error and resets the field to the default text without
	 * calling the listener.
	 */
	private void editTextLogic()
	{
		String text = mEditText.getText().toString().trim();
		boolean isError = false;

		// if the text is not empty -> pass it to the listener
		if(!text.isEmpty())
		{
			if(mInterface != null)
			{
				mInterface.onTopButtonClicked(text);
			}
		}
		else
		{
			isError = true;

			// if the text is empty -> Notify the user
			mEditText.setError(mContext.getString(R.string.error_design_name_empty));
			mEditText.setFilters(mDefaultFilters);
			mEditText.setText(mDefaultEditTextText);
			mEditText.setSelection(mEditText.getText().length());
		}

		if(isError)
		{
			// need to set the filters after placing the text otherwise the filters are being applied to the text
			mEditText.setFilters(mInputFilters);
		}

		// re-add the click listeners
		addClickListeners();
	}

	/**
	 * Null or empty text hides the view, which is how a missing title, content or button text
	 * drops out of the layout.
	 */
	private void setTextAndVisibility(TextView tv, String text)
	{
		if(TextUtils.isEmpty(text))
		{
			tv.setVisibility(View.GONE);
		}
		else
		{
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each callback receives the text field's contents; when the top callback comes from
	 * editTextLogic, that text is trimmed and non-empty.
	 */
	public interface ICustomDialogButtonListener
	{
		void onTopButtonClicked(String str);
		void onBottomButtonClicked(String str);
		void onOutsideClicked(String str);
	}
}
