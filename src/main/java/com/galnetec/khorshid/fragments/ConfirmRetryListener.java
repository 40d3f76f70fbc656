/*
 * Click handler that sets the fragment's confirmation retry counter back to zero and then sends
 * the one-time code for confirmation again.
 */
package com.galnetec.khorshid.fragments;

import android.view.View;

class ConfirmRetryListener implements View.OnClickListener {
    final PromotionOnBoardingFragment3Old fragment;

    ConfirmRetryListener(PromotionOnBoardingFragment3Old fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.retryConfirm = 0;
        fragment.confirmOtp();
    }
}
