/*
 * Shows a titled text screen whose body is fetched by content id from the content-info endpoint.
 * onCreate reads the optional "title" extra, shows a loading dialog and calls getHelp. getHelp
 * puts the response's subtitle into the body and dismisses the dialog. On a network failure it
 * shows a dialog offering retry, which calls getHelp again, or going back. Like the other screens,
 * each opening counts toward the shared "magnetNum" ad counter.
 */
package com.galnetec.khorshid.activities;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetec.khorshid.App;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.contentInfo.ContentInfoRes;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpActivity extends AppCompatActivity {
    Typeface iransans, iransansBold;
    TextView helpBody;
    Dialog loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkMagnetNum();
        setContentView(R.layout.activity_help);

        // The dialog comes from Utilities and is shown explicitly further down.
        loading = Utilities.showLoadingDialog(this);

        iransansBold = Typeface.createFromAsset(getAssets(), "iransans_bold.ttf");
        iransans = Typeface.createFromAsset(getAssets(), "iransans.ttf");


        TextView title = findViewById(R.id.title);
        title.setTypeface(iransansBold);

        // Without the extra, the title keeps whatever the layout defines.
        if (getIntent().hasExtra("title"))
            title.setText(getIntent().getStringExtra("title"));


        ImageView back = findViewById(R.id.back_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        helpBody = findViewById(R.id.help_body);
        helpBody.setTypeface(iransans);


        // show can throw BadTokenException when the window token is no longer valid. Catching it
        // lets getHelp still run.
        try {
            loading.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        getHelp();
    }

    void getHelp() {
        // The content id comes from the "id" extra and falls back to 1846 when the extra is
        // absent.
        KhorshidApiUtils.getKhorshidService().getContentInfo(getIntent().getIntExtra("id", 1846)).enqueue(new Callback<ContentInfoRes>() {
            @Override
            public void onResponse(Call<ContentInfoRes> call, Response<ContentInfoRes> response) {
                Log.e("RES", String.valueOf(response));

                if (response.isSuccessful()) {
                    // A successful response with an empty body leaves the body text unchanged. An
                    // unsuccessful response does the same and shows no dialog.
                    if (response.body() != null)
                        helpBody.setText(response.body().getSubtitle());
                }

                // dismiss can throw IllegalArgumentException when the dialog's window is no longer
                // attached. The catch keeps the callback from crashing.
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ContentInfoRes> call, Throwable t) {
                Log.e("RES", String.valueOf(t));

                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(HelpActivity.this);
                customAlertDialog.setMessage(getResources().getString(R.string.network_error_messege));
                customAlertDialog.setPositiveButton("تلاش مجدد", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getHelp();
                        customAlertDialog.close();
                    }
                });

                customAlertDialog.setNegativeButton("بازگشت", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customAlertDialog.close();
                        onBackPressed();
                    }
                });
                customAlertDialog.showDialog();
            }
        });
    }


    public void showAd() {
        ((App) getApplicationContext()).showGlobalAd();
    }

    /**
     * Same counter as the other screens: a stored value of 7 or any multiple of 7 shows the global
     * ad before the value is incremented.
     */
    public void checkMagnetNum() {

        int magnetNum = getApplicationContext().getSharedPreferences("magnetNum", MODE_PRIVATE).getInt("magnetNum", 1);
        getApplicationContext().getSharedPreferences("magnetNum", MODE_PRIVATE).edit().putInt("magnetNum", magnetNum + 1).commit();
        if (magnetNum % 7 == 0) {
            showAd();
        }
    }
}
