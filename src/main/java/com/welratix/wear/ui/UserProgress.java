/*
 * Gives callers one show/dismiss interface over two kinds of busy indicator. The first is a modal
 * dialog with no title that neither a back press nor an outside touch can close, so the caller
 * must dismiss it. The second swaps visibility between a progress view and a list view.
 */
package com.welratix.wear.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.welratix.wear.R;

public class UserProgress {

    public static ProgressContext createWhiteDialog(Context context) {
        return new WhiteDialogProgressContext(context);
    }

    public static ProgressContext createListProgress(View progress, View listView) {
        return new ListProgressContext(progress, listView);
    }

    public static interface ProgressContext {

        void show();

        void dismiss();
    }

    /**
     * The dialog is built once in the constructor, and show and dismiss reuse it.
     */
    private static class WhiteDialogProgressContext implements ProgressContext {

        private Dialog dialog;

        public WhiteDialogProgressContext(Context context) {
            this.dialog = new Dialog(context, R.style.Theme_AppCompat_Light_Dialog);
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.progress_dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

        public void show() {
            dialog.show();
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }

    /**
     * show hides the list and shows the progress view; dismiss does the reverse.
     */
    private static class ListProgressContext implements ProgressContext {

        private View hiddenView, shownView;

        public ListProgressContext(View progress, View listView) {
            this.hiddenView = progress;
            this.shownView = listView;
        }
        @Override
        public void show() {
            shownView.setVisibility(View.GONE);
            hiddenView.setVisibility(View.VISIBLE);
        }

        @Override
        public void dismiss() {
            hiddenView.setVisibility(View.GONE);
            shownView.setVisibility(View.VISIBLE);
        }
    }

}
