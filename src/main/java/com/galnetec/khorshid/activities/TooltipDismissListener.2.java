package com.galnetec.khorshid.activities;

import android.view.View;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

/**
 * Closes the given tooltip on any click of the view it is attached to.
 */
class TooltipDismissListener implements View.OnClickListener {

    final TafsirActivity activity;
    final SimpleTooltip quickSetting;


    TooltipDismissListener(TafsirActivity activity, SimpleTooltip quickSetting) {
        this.activity = activity;
        this.quickSetting = quickSetting;
    }

    @Override
    public void onClick(View view) {
        quickSetting.dismiss();
    }
}
