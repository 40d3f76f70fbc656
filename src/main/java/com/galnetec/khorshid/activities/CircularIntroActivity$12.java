package com.galnetec.khorshid.activities;

import android.view.View;

import com.galnetec.khorshid.charkhoone.GetMembership;

/**
 * Click handler that delegates to GetMembership.getMembership with the held activity; it keeps no
 * state of its own.
 */
class GetMembershipClickListener implements View.OnClickListener {
    final CircularIntroActivity activity;

    GetMembershipClickListener(CircularIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GetMembership.getMembership(activity, activity, null);
    }
}
