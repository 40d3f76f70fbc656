package com.galnetec.khorshid.activities;

import android.view.View;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

class TooltipDismissListener implements View.OnClickListener {
    final MafatihInsidePageActivity activity;
    final SimpleTooltip tooltip;

    TooltipDismissListener(MafatihInsidePageActivity activity, SimpleTooltip tooltip) {
        this.activity = activity;
        this.tooltip = tooltip;
    }

    @Override
    public void onClick(View view) {
        tooltip.dismiss();
    }
}
