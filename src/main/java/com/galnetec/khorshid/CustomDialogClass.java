/*
 * Shows a titled dialog with a description and up to three buttons, choosing its layout and button
 * actions by a type string. Texts, link and type are stored at construction and applied in
 * onCreate. Clicks go to onClick, which may open the link in a viewer, record in preferences that
 * the user rated, show a follow-up message dialog or finish the activity. It then always
 * dismisses.
 */
package com.galnetec.khorshid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetec.khorshid.utils.PrefUtils;

public class CustomDialogClass extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    public TextView posetive, negative , nothing , titleView , desc ;
    public TextView scrollDesc;
    public RelativeLayout scrollDescView ;
    public RelativeLayout descView ;
    public LinearLayout actionView ;
    public String type , title , descText , posetiveText , negativeText , nothingTxt , posetiveLink ;
    public Typeface iransans ;

    /**
     * type must not be null, since onCreate and onClick both switch on it, and a switch on a null
     * String throws NullPointerException.
     */
    public CustomDialogClass(Activity a, String title , String descText , String posetiveText ,
                             String negativeText , String posetiveLink , String type , String nothingTxt) {
        super(a);
        activity = a;
        this.title = title ;
        this.descText = descText ;
        this.posetiveText = posetiveText ;
        this.negativeText = negativeText ;
        this.nothingTxt = nothingTxt ;
        this.posetiveLink = posetiveLink ;
        this.type = type ;
        iransans = Typeface.createFromAsset(activity.getAssets() , "iransans.ttf");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        posetive = (TextView) findViewById(R.id.btn_yes);
        negative = (TextView) findViewById(R.id.btn_no);
        nothing = (TextView) findViewById(R.id.btn_nothing);
        titleView = (TextView) findViewById(R.id.title);
        desc = (TextView) findViewById(R.id.desc);
        actionView = (LinearLayout)findViewById(R.id.actionView) ;
        scrollDescView = (RelativeLayout)findViewById(R.id.scrollDescView);
        descView = (RelativeLayout)findViewById(R.id.descView) ;
        scrollDesc = (TextView) findViewById(R.id.scrollDesc);
        posetive.setOnClickListener(this);
        negative.setOnClickListener(this);
        nothing.setOnClickListener(this);

        posetive.setText(posetiveText);
        negative.setText(negativeText);
        nothing.setText(nothingTxt);
        titleView.setText(title);

        desc.setText(descText);
        scrollDesc.setText(descText);
        titleView.setTypeface(iransans);
        desc.setTypeface(iransans);
        posetive.setTypeface(iransans);
        negative.setTypeface(iransans);
        nothing.setTypeface(iransans);
        scrollDesc.setTypeface(iransans);

        // "updatePopup" hides the third button and shows the scrollable description instead of the
        // plain one. "notifPopup" does the same but keeps the third button. Any other type, such
        // as "ratePopup", keeps the layout as inflated.
        switch (type){
            case "updatePopup" :
                nothing.setVisibility(View.GONE);
                scrollDescView.setVisibility(View.VISIBLE);
                descView.setVisibility(View.GONE);
                break;

            case "notifPopup" :
                scrollDescView.setVisibility(View.VISIBLE);
                descView.setVisibility(View.GONE);
                break;

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                switch (type){
                    case "updatePopup" :
                        // For "updatePopup" and "notifPopup", the link opens with ACTION_VIEW and
                        // then the activity finishes. posetiveLink must be set for these types,
                        // because Uri.parse throws on null.
                        String url = posetiveLink ;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        activity.startActivity(i);
                        activity.finish();
                        break;

                    case "notifPopup" :
                        String urlNotif = posetiveLink ;
                        Intent iNotif = new Intent(Intent.ACTION_VIEW);
                        iNotif.setData(Uri.parse(urlNotif));
                        activity.startActivity(iNotif);
                        activity.finish();
                        break;

                    // The user is marked as rated even when no link is set. The link opens only
                    // when present, and the activity stays open.
                    case "ratePopup" :
                        PrefUtils.saveToPrefs(activity, "__USER_RATED__", "true");
                        if (posetiveLink != null) {
                            Intent iRate = new Intent(Intent.ACTION_VIEW);
                            iRate.setData(Uri.parse(posetiveLink));
                            activity.startActivity(iRate);
                        }
                        break;
                }
                break;
            case R.id.btn_no:
                // The dialog closes first. For "ratePopup", declining also counts as rated and
                // shows a fixed message in a second dialog with a transparent window background.
                dismiss();
                switch (type){
                    case "ratePopup":
                        PrefUtils.saveToPrefs(activity, "__USER_RATED__", "true");
                        CustomAlertDialogClass messageDialog = new CustomAlertDialogClass(activity, "تیم خورشید تمام تلاش خود را خواهد کرد تا در نسخه های بعدی رضایت شما را جلب کند.");
                        messageDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
                        messageDialog.show();
                        break;
                }
                break;
            // The third button closes the dialog and finishes the activity for every type.
            case R.id.btn_nothing:
                dismiss();
                activity.finish();
                break;
            default:
                break;
        }
        // Runs after every branch, so the positive button also closes the dialog.
        dismiss();
    }
}
