/*
 * Click listener that dismisses a SimpleTooltip, built for either MafatihInsidePageActivity or
 * TafsirActivity.
 */
package com.galnetec.khorshid.activities;

import android.view.View;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

/**
 * Closes the given tooltip on any click of the view it is attached to.
 */
class TooltipDismissListener implements View.OnClickListener {
    final MafatihInsidePageActivity activity;
    final SimpleTooltip tooltip;

    final TafsirActivity tafsirActivity;
    final SimpleTooltip quickSetting;


    /**
     * For MafatihInsidePageActivity, both tooltip and quickSetting hold the given tooltip and
     * tafsirActivity is null.
     */
    TooltipDismissListener(MafatihInsidePageActivity activity, SimpleTooltip tooltip) {
        this.activity = activity;
        this.tooltip = tooltip;
        this.tafsirActivity = null;
        this.quickSetting = tooltip;
    }

    /**
     * For TafsirActivity, activity is null and both tooltip fields hold quickSetting.
     */
    TooltipDismissListener(TafsirActivity activity, SimpleTooltip quickSetting) {
        this.activity = null;
        this.tooltip = quickSetting;
        this.tafsirActivity = activity;
        this.quickSetting = quickSetting;
    }

    @Override
    public void onClick(View view) {
        tooltip.dismiss();
    }
}
