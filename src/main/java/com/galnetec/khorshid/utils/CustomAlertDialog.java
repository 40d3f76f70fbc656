/*
 * Shows a modal message with a positive and an optional negative button, all in a font loaded from
 * the app's assets. The constructor inflates the layout and keeps its views, the setters fill
 * them, showDialog() displays an AlertDialog built from the stored builder, and close() hides it.
 * The Dialog superclass only supplies the layout inflater.
 */
package com.galnetec.khorshid.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galnetec.khorshid.R;

public class CustomAlertDialog extends Dialog {
    Typeface iranSans;
    AlertDialog.Builder alertDialog;
    AlertDialog alert;
    TextView message;

    Button positive;
    Button negative;

    public CustomAlertDialog(Context context) {
        super(context);

        alertDialog = new AlertDialog.Builder(context);

        LayoutInflater inflater = this.getLayoutInflater();

        iranSans = Typeface
                .createFromAsset(context.getAssets(), "iransans.ttf");
        // Inflated without a parent, so the view is attached only when the AlertDialog is created
        // from the builder.
        View view = inflater.inflate(R.layout.custom_alert_dialog, null);

        message = (TextView) view
                .findViewById(R.id.MyAlertDialog_message);
        message.setTypeface(iranSans);
        positive = (Button) view
                .findViewById(R.id.MyAlertDialog_positiveButton);
        positive.setTypeface(iranSans);
        negative = (Button) view
                .findViewById(R.id.MyAlertDialog_NegativeButton);
        negative.setTypeface(iranSans);
        // Back presses and outside taps do nothing, so the dialog leaves the screen only through
        // close().
        alertDialog.setCancelable(false);
        alertDialog.setView(view);

    }

    public void setNegativeButton(String txt, View.OnClickListener listener) {
        this.negative.setText(txt);
        this.negative.setOnClickListener(listener);
    }

    public void setPositiveButton(String txt, View.OnClickListener listener) {
        this.positive.setText(txt);
        this.positive.setOnClickListener(listener);
    }

    public void setMessage(String txt) {
        this.message.setText(txt);
    }

    public void showDialog() {
        try {
            // The AlertDialog is built once, since its view can have only one parent; later calls
            // show it again.
            if (alert == null) {
                alert = alertDialog.create();
                alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            // Rechecked on every show, so an empty label, as in setNegativeButton("", l), hides
            // the negative button, while a non-empty one shows it again.
            negative.setVisibility(negative.getText().length() == 0 ? View.GONE : View.VISIBLE);
            alert.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    public void close() {
        this.alert.dismiss();
    }
}
