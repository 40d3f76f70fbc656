/*
 * Second promotion onboarding page, which only reports a button press and hands control back to
 * the pager. onViewCreated applies the two fonts and wires the confirm button. Each click sends an
 * otp event tagged next_button with page 2 and the phone number saved by the first page, then
 * calls nextPage.
 */
package com.galnetec.khorshid.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valreto.analytics.Event;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.interfaces.NextPage;
import com.galnetec.khorshid.utils.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionOnBoardingFragment2 extends Fragment {
    /**
     * Must be set through setNextPage before the button can be clicked, since the click handler
     * calls it without a null check.
     */
    NextPage nextPage;
    Typeface iransans;
    Typeface iransansBold;

    public void setNextPage(NextPage nextPage) {
        this.nextPage = nextPage;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iransans = Typeface.createFromAsset(getActivity().getAssets(),  "iransans.ttf");
        iransansBold = Typeface.createFromAsset(getActivity().getAssets(), "iransans_bold.ttf");
        ImageView topImage = (ImageView) view.findViewById(R.id.on_boarding_top_image);
        RelativeLayout background = (RelativeLayout) view.findViewById(R.id.background);
        TextView textView = (TextView) view.findViewById(R.id.on_boarding_text);
        textView.setTypeface(iransansBold);
        TextView confirmButton = (TextView) view.findViewById(R.id.confirm);
        confirmButton.setTypeface(iransans);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject data = new JSONObject();
                try {
                    data.put("sub_type","next_button");
                    data.put("page",2);
                    // Reads the number the first page stored under __PHONE_NUMBER__; if none was
                    // saved, the event carries an empty string.
                    data.put("phone_number", PrefUtils.getFromPrefs(getActivity(),"__PHONE_NUMBER__",""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Event.sendEvent(getActivity(),"","otp",data);

                nextPage.NextPage();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the _new layout, which must contain the confirm and on_boarding_text ids that
        // onViewCreated looks up, or the cast views are null and setTypeface throws.
        return getLayoutInflater().inflate(R.layout.fragment_on_boarding_promotion_2_new, container, false);
    }
}
