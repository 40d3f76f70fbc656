package com.galnetec.khorshid.fragments;

import android.view.View;

class PromotionOnBoardingFragment4Old$2 implements View.OnClickListener {
    final /* synthetic */ PromotionOnBoardingFragment4Old this$0;

    PromotionOnBoardingFragment4Old$2(PromotionOnBoardingFragment4Old fragment) {
        this.this$0 = fragment;
    }

    public void onClick(View v) {
        this.this$0.retryConfirm = 0;
        this.this$0.confirmOtp();
    }
}
