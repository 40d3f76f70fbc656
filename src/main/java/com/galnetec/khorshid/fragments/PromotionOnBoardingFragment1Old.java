/*
 * Shows the earlier first promotion onboarding page: it inflates fragment_on_boarding_promotion_1
 * and applies the iransans font to its single text view, with no buttons or callbacks of its own.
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

import com.galnetec.khorshid.R;

public class PromotionOnBoardingFragment1Old extends Fragment {
    Typeface iransans;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The typeface is loaded from assets on every view creation through getActivity, so the
        // fragment must be attached to an activity when onViewCreated runs.
        iransans = Typeface.createFromAsset(getActivity().getAssets(),  "iransans.ttf");
        ImageView topImage = (ImageView) view.findViewById(R.id.on_boarding_top_image);
        RelativeLayout background = (RelativeLayout) view.findViewById(R.id.background);
        TextView textView = (TextView) view.findViewById(R.id.on_boarding_text);
        textView.setTypeface(iransans);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.fragment_on_boarding_promotion_1, container, false);
    }
}
