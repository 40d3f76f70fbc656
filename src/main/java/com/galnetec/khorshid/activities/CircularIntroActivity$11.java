package com.galnetec.khorshid.activities;

import android.view.View;

import com.galnetec.khorshid.utils.PrefUtils;

class UnSubscribeClickListener implements View.OnClickListener {
    final CircularIntroActivity activity;

    UnSubscribeClickListener(CircularIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Sends the stored order id, empty when none is saved, and hands the reply to
        // UnSubscribeCallback, which submits no event.
        CircularIntroActivity.khorshidService.unSub(PrefUtils.getFromPrefs(activity, "__ORDER_ID__", ""))
                .enqueue(new UnSubscribeCallback(this));
    }
}
