/*
 * Shows a modal loading indicator. Each shorter show overload fills in defaults and calls the
 * four-argument version, which builds the dialog with the NewDialog style and the loading layout.
 * It then applies the cancelable flag and the listener, displays the dialog, and returns it so the
 * caller can dismiss it.
 */
package com.galnetec.khorshid.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galnetec.khorshid.R;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, R.style.NewDialog);
    }

    public static ProgressDialog show(Context context) {
        // Defaults to not cancelable with no cancel listener, so only a dismiss call on the
        // returned dialog closes it.
        return show(context, false);
    }

    public static ProgressDialog show(Context context, boolean cancelable) {
        return show(context, cancelable, false, null);

    }

    public static ProgressDialog show(Context context, boolean cancelable, boolean determinate) {
        return show(context, cancelable, determinate, null);
    }

    public static ProgressDialog show(Context context, boolean cancelable, boolean determinate, DialogInterface.OnCancelListener cancelListener) {
        // Every call creates a new dialog, so calling show twice stacks two indicators.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setContentView(R.layout.loading_dialog_box);

        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
