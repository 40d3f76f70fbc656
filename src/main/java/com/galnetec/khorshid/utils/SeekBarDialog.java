/*
 * Wraps an AlertDialog around a layout holding a title, a subtitle, a cancel button and an
 * IndicatorSeekBar. The constructor inflates the layout, applies the iransans asset font to the
 * text views and hands the layout to a builder. Callers set the maximum, progress, message and
 * cancel button, then showDialog creates and shows the alert and close dismisses it. The Dialog
 * superclass itself is not shown; only the inner alert is.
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
import com.warkiz.widget.IndicatorSeekBar;

public class SeekBarDialog extends Dialog {
    AlertDialog.Builder alertDialog;
    TextView message, subtitle;
    Button cancel;
    Typeface iranSans;
    IndicatorSeekBar seekBar;

    /**
     * Null until showDialog runs. A close before that throws a NullPointerException, which close
     * catches and prints.
     */
    AlertDialog alert;


    public SeekBarDialog(Context context) {
        super(context);
        alertDialog = new AlertDialog.Builder(context);

        LayoutInflater inflater = getLayoutInflater();

        iranSans = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        View dialogLayout = inflater.inflate(R.layout.seekbar_dialog, null);

        message = dialogLayout.findViewById(R.id.title);
        message.setTypeface(iranSans);
        subtitle = dialogLayout.findViewById(R.id.subtitle);
        subtitle.setTypeface(iranSans);
        cancel = dialogLayout.findViewById(R.id.cancel);
        cancel.setTypeface(iranSans);

        seekBar = dialogLayout.findViewById(R.id.seek_bar);

        // Back presses and outside touches do not dismiss the alert, so the cancel button's
        // listener is the way out.
        alertDialog.setCancelable(false);
        alertDialog.setView(dialogLayout);
    }

    public void setSeekbar(long maxValue) {
        // The long is cast to int, so values above Integer.MAX_VALUE wrap; for example,
        // 3000000000L becomes -1294967296.
        seekBar.setMax((int) maxValue);
    }

    public void updateSeekbar(long progress) {
        seekBar.setProgress((int) progress);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        cancel.setText(text);
        cancel.setOnClickListener(listener);
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }

    /**
     * Each call builds a new AlertDialog from the same builder and overwrites alert, so close
     * reaches only the most recent one.
     */
    public void showDialog() {
        try {
            alert = alertDialog.create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            alert.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
