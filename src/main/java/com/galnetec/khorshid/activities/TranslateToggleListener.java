/*
 * Click listener that flips the __MAFATIH_FARSI_SHOW__ preference, shows the new value in a
 * checkbox and makes the activity's adapter redraw its rows.
 */
package com.galnetec.khorshid.activities;

import android.view.View;
import android.widget.CheckBox;

import com.galnetec.khorshid.utils.PrefUtils;

class TranslateToggleListener implements View.OnClickListener {
    final MafatihInsidePageActivity activity;
    final CheckBox translateCheckbox;

    TranslateToggleListener(MafatihInsidePageActivity activity, CheckBox translateCheckbox) {
        this.activity = activity;
        this.translateCheckbox = translateCheckbox;
    }

    @Override
    public void onClick(View view) {
        // A missing preference counts as "true", so the first click hides the translation and
        // unchecks the box.
        if (PrefUtils.getFromPrefs(activity, "__MAFATIH_FARSI_SHOW__", "true").equals("true")) {
            translateCheckbox.setChecked(false);
            PrefUtils.saveToPrefs(activity, "__MAFATIH_FARSI_SHOW__", "false");
        } else {
            translateCheckbox.setChecked(true);
            PrefUtils.saveToPrefs(activity, "__MAFATIH_FARSI_SHOW__", "true");
        }

        activity.mafatihInsidePartAdapter.notifyDataSetChanged();
    }
}
