/*
 * Shows a one-message dialog over an activity. The text is given at construction and set in a
 * bundled font in onCreate, and a tap on the text dismisses the dialog. Setting a dismiss listener
 * also finishes the owning activity.
 */
package com.galnetec.khorshid;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomAlertDialogClass extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    public TextView descView;
    public RelativeLayout actionView ;
    public String desc ;
    public Typeface iransans ;

    public CustomAlertDialogClass(Activity a, String desc) {
        super(a);
        this.activity = a;
        this.desc = desc ;
        iransans = Typeface.createFromAsset(activity.getAssets() , "iransans.ttf");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_alert_dialog_class);
        descView = (TextView) findViewById(R.id.desc);
        descView.setText(desc);
        descView.setTypeface(iransans);
        descView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * The activity finishes as soon as any listener is registered, null included, not when the
     * dialog is later dismissed.
     */
    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        activity.finish();
    }
}
