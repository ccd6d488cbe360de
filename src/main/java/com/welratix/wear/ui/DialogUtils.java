/*
 * Static helpers that show AlertDialogs built on the platform's light Material dialog theme,
 * wrapped around the given context. warningDialog shows a title, message, optional icon and an OK
 * button that only dismisses. promptDialogOnlyOK shows a cancelable dialog and hands the OK click
 * to the caller's listener.
 */
package com.welratix.wear.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import com.welratix.wear.R;

public class DialogUtils {

    public static ContextThemeWrapper getContextThemeWrapper(Context context) {
        return new ContextThemeWrapper(context, android.R.style.Theme_Material_Light_Dialog);
    }

    public static void warningDialog(Context context, int title, int message, int iconRes) {
        ContextThemeWrapper themeWrapper = getContextThemeWrapper(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);
        builder.setTitle(title)
                .setMessage(message);
        // Zero or a negative id means no icon.
        if (iconRes > 0) {
            builder.setIcon(iconRes);
        }
        builder.setPositiveButton(R.string.alert_button_ok, ((dialog, which) -> dialog.dismiss()))
                .show();
    }

    /**
     * The message resource becomes the title and no body is set; cancelling by back or an outside
     * touch closes the dialog without calling okClicListener.
     */
    public static void promptDialogOnlyOK(Context context, int message, DialogInterface.OnClickListener okClicListener) {
        new AlertDialog
                .Builder(getContextThemeWrapper(context))
                .setTitle(message)
                .setCancelable(true)
                .setPositiveButton(R.string.alert_button_ok, okClicListener)
                .show();
    }

}
