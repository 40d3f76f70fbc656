/*
 * Shows a help dialog over an activity with a title, four description texts and two animated GIFs,
 * all in a bundled font. Tapping the confirm button closes it. The font is read from assets in the
 * constructor, and views are bound and filled in onCreate.
 */
package com.galnetec.khorshid;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class QeblenamaHelpDialog extends Dialog implements
        View.OnClickListener {

    public Activity activity;
    private TextView btn, title, descView1, descView2, descView3, descView4;
    private ImageView gifImageView1, gifImageView2;


    public RelativeLayout actionView;
    public Typeface iransans;

    public QeblenamaHelpDialog(Activity a) {
        super(a);
        this.activity = a;
        iransans = Typeface.createFromAsset(activity.getAssets(), "iransans.ttf");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qeblenama_help_dialog);
        descView1 = (TextView) findViewById(R.id.desc1);
        descView2 = (TextView) findViewById(R.id.desc2);
        descView3 = (TextView) findViewById(R.id.desc3);
        descView4 = (TextView) findViewById(R.id.desc4);
        title = (TextView) findViewById(R.id.title);
        gifImageView1 = (ImageView) findViewById(R.id.calirate1View);
        gifImageView2 = (ImageView) findViewById(R.id.calirate2View);
        btn = (TextView) findViewById(R.id.ok_btn);

        // The button label is set in code, replacing any text the layout gives it.
        btn.setText("تایید");

        // Glide.with(activity) ties both GIF loads to the activity's lifecycle. asGif decodes each
        // resource as an animation rather than a still image.
        Glide.with(activity)
                .asGif()
                .load(R.drawable.calibrate1)
                .into(gifImageView1);
        Glide.with(activity)
                .asGif()
                .load(R.drawable.calibrate2)
                .into(gifImageView2);

        descView1.setTypeface(iransans);
        descView2.setTypeface(iransans);
        descView3.setTypeface(iransans);
        descView4.setTypeface(iransans);
        title.setTypeface(iransans);
        btn.setTypeface(iransans);
        btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // Only the confirm button has this dialog as its listener, so it is the only id that
        // arrives here, and it dismisses.
        switch (v.getId()) {
            case R.id.ok_btn:
                dismiss();
                break;

        }

    }
}
