/*
 * Shows a message with three buttons, each with its own label and click handler, all in a font
 * loaded from the app's assets. The constructor inflates the layout and keeps its views, and the
 * setters fill them before or between calls to showDialog(). That method builds the on-screen
 * AlertDialog on first use and reuses it later. Unlike the two-button dialog, this builder keeps
 * its default cancelable setting, so a back press can dismiss it without any button.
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

public class CustomThreeChoicesAlertDialog extends Dialog {
    Typeface iranSans;
    AlertDialog.Builder alertDialog;
    AlertDialog alert;
    TextView message;

    /**
     * A click runs only the given listener, and the dialog stays open until close() is called.
     */
    Button positive, negative, third;

    public CustomThreeChoicesAlertDialog(Context context) {
        super(context);

        alertDialog = new AlertDialog.Builder(context);

        LayoutInflater inflater = this.getLayoutInflater();

        iranSans = Typeface
                .createFromAsset(context.getAssets(), "iransans.ttf");
        View view = inflater.inflate(R.layout.custom_three_choices_alert_dialog, null);

        this.message = (TextView) view
                .findViewById(R.id.alertDialog_message);
        this.message.setTypeface(iranSans);
        positive = (Button) view
                .findViewById(R.id.alertDialog_positiveButton);
        positive.setTypeface(iranSans);

        negative = (Button) view
                .findViewById(R.id.alertDialog_negativeButton);
        negative.setTypeface(iranSans);

        third = (Button) view
                .findViewById(R.id.alertDialog_third_button);
        third.setTypeface(iranSans);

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

    public void setThirdButton(String txt, View.OnClickListener listener) {
        this.third.setText(txt);
        this.third.setOnClickListener(listener);
    }

    public void setMessage(String txt) {
        this.message.setText(txt);
    }

    public void showDialog() {
        try {
            // Creating once keeps the inflated view from being attached to a second window.
            if (alert == null) {
                alert = alertDialog.create();
                alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            alert.show();
        } catch (WindowManager.BadTokenException e) {
            // This exception means the context's window can no longer host a dialog, for instance
            // after its activity has finished; the trace is logged and nothing is shown.
            e.printStackTrace();
        }
    }

    /**
     * Requires a prior showDialog(); before that alert is null.
     */
    public void close() {
        this.alert.dismiss();
    }
}
