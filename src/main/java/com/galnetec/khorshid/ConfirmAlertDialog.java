/*
 * Presents a confirmation with a message and positive and negative buttons, all in a bundled font.
 * It places a custom layout inside an AlertDialog made from a builder held by this Dialog
 * subclass, rather than showing the Dialog itself. Callers set the message and each button's
 * caption and listener, then call showDialog, and later close. The builder is not cancelable, so
 * the alert stays until close runs.
 */
package com.galnetec.khorshid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmAlertDialog extends Dialog {
    AlertDialog.Builder alertDialog;
    Button positive, negative;

    Typeface iranSans;
    TextView message;
    AlertDialog alert;

    public ConfirmAlertDialog(@NonNull Context context) {
        super(context);

        alertDialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();

        iranSans = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");

        View dialogView = inflater.inflate(R.layout.fragment_my_confirm_alert_dialog, null);

        message = dialogView.findViewById(R.id.MyAlertDialog_message);
        message.setTypeface(iranSans);

        positive = dialogView.findViewById(R.id.MyAlertDialog_positiveButton);
        positive.setTypeface(iranSans);

        negative = dialogView.findViewById(R.id.MyAlertDialog_NegativeButton);
        negative.setTypeface(iranSans);

        alertDialog.setCancelable(false);
        alertDialog.setView(dialogView);


    }

    public void setNegativeButton(String caption, View.OnClickListener onClickListener) {
        negative.setText(caption);
        negative.setOnClickListener(onClickListener);
    }

    public void setPositiveButton(String caption, View.OnClickListener onClickListener) {
        positive.setText(caption);
        positive.setOnClickListener(onClickListener);
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }

    /**
     * Each call creates a fresh AlertDialog from the builder, and the title feature is requested
     * before show. A BadTokenException, raised when the context's window can no longer host a
     * dialog, leaves the alert unshown.
     */
    public void showDialog() {
        try {
            alert = alertDialog.create();

            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.show();
        } catch (WindowManager.BadTokenException ignored) {

        }
    }

    /**
     * Needs an earlier showDialog that reached create, since alert is only assigned there.
     */
    public void close() {
        alert.dismiss();
    }
}
