/*
 * Click listener that hides the activity's reciter audio panel; onCreate attaches it to both the
 * close icon and the exit button.
 */
package com.galnetec.khorshid.activities;

import android.view.View;

class CloseSoundListener implements View.OnClickListener {
    final MafatihInsidePageActivity activity;

    CloseSoundListener(MafatihInsidePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.soundLayout.setVisibility(View.GONE);
    }
}
