/*
 * Third promotion onboarding page, whose confirm button branches on the operator of the phone
 * number saved by the first page. For an IRANCELL number the click starts the membership flow
 * through GetMembership, passing this fragment as the MtnSubscribe whose subscribe method handles
 * the result. A non-empty id then opens CircularIntroActivity and closes the host activity. Any
 * other operator gets an otp next_button event for page 3 and a plain pager advance. Back presses
 * are consumed only while the frame layout overlay is visible.
 */
package com.galnetec.khorshid.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valreto.analytics.Event;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.CircularIntroActivity;
import com.galnetec.khorshid.charkhoone.GetMembership;
import com.galnetec.khorshid.interfaces.IOnBackPressed;
import com.galnetec.khorshid.interfaces.MtnSubscribe;
import com.galnetec.khorshid.interfaces.NextPage;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Regex;
import com.galnetec.khorshid.utils.Utilities;

import net.melsafen.amaroidsdk.Amaroid;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionOnBoardingFragment3New extends Fragment implements IOnBackPressed,MtnSubscribe {
    NextPage nextPage;
    Typeface iransans;
    Typeface iransansBold;
    /**
     * Overlay container that onBackPressed hides; its visibility decides whether a back press is
     * consumed.
     */
    FrameLayout frameLayout;
    KhorshidService khorshidService;
    String charkhooneId = "";
    Dialog loadingDialog;

    public void setNextPage(NextPage nextPage) {
        this.nextPage = nextPage;
    }
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingDialog = new Dialog(getActivity());
        loadingDialog.setCanceledOnTouchOutside(false);
        LayoutInflater mInflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.loading_dialog, null, false);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(mView);
        loadingDialog.setCancelable(false);

        khorshidService = KhorshidApiUtils.getKhorshidService();

        iransans = Typeface.createFromAsset(getActivity().getAssets(),  "iransans.ttf");
        iransansBold = Typeface.createFromAsset(getActivity().getAssets(), "iransans_bold.ttf");
        frameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
        ImageView topImage = (ImageView) view.findViewById(R.id.on_boarding_top_image);
        RelativeLayout background = (RelativeLayout) view.findViewById(R.id.background);
        TextView textView = (TextView) view.findViewById(R.id.on_boarding_text);
        textView.setTypeface(iransansBold);
        TextView confirmButton = (TextView) view.findViewById(R.id.confirm);
        confirmButton.setTypeface(iransans);
        Regex rgx = new Regex();
        // The operator is computed once when the view is created, so the click uses the number
        // stored at that moment; a later change to __PHONE_NUMBER__ is not seen until the view is
        // recreated.
        final int operator = rgx.getOperator(Utilities.get_regular_phoneNumber(PrefUtils.getFromPrefs(getActivity(),"__PHONE_NUMBER__","")));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("hhh", "kha");
                // Only IRANCELL takes the membership path; every other operator code, including
                // the error value, falls through to the event and nextPage.
                if(operator == Regex.getIRANCELL()){
                    subscribeMtn();
                }else{
                    Log.i("hhh", "injaa");
                    JSONObject data = new JSONObject();
                    try {
                        data.put("sub_type","next_button");
                        data.put("page",3);
                        data.put("phone_number", PrefUtils.getFromPrefs(getActivity(),"__PHONE_NUMBER__",""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Event.sendEvent(getActivity(),"","otp",data);
                    nextPage.NextPage();

                }
            }
        });



    }
    public void subscribeMtn() {
        GetMembership.getMembership(getActivity(), getActivity(), this);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.fragment_on_boarding_promotion_3_new, container, false);
    }
    /**
     * A visible overlay is hidden and the press is reported as handled with true; with the overlay
     * already gone, false is returned and nothing changes.
     */
    @Override
    public boolean onBackPressed() {
        if(frameLayout.getVisibility()==View.VISIBLE){
            frameLayout.setVisibility(View.GONE);
            return true;
        }else {
            return false;
        }
    }
    /**
     * Result of the membership flow. An empty id leaves the user on this page; a non-empty one
     * sends a subscribe page-view event, stores the id in prefs and the field, opens
     * CircularIntroActivity and finishes the current activity, so back cannot return to the
     * onboarding.
     */
    @Override
    public void subscribe(String charkhooneId) {
        if (!charkhooneId.equals("")) {
            Amaroid.getInstance().submitEventPageView(getActivity(), "subscribe");
            PrefUtils.saveToPrefs(getActivity(),"__CHARKHONE_ID__",charkhooneId);
            this.charkhooneId = charkhooneId;
            Intent intent=new Intent();
            intent.setClass(getActivity(),CircularIntroActivity.class);
            startActivity(intent);
            getActivity().finish();
            Log.e("RES","subc");
        }
    }
}
