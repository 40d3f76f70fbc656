/*
 * Click handler that flips the stored translation preference between "true" and "false", sets the
 * checkbox to match, and makes the activity's verse adapter re-read its display settings and
 * redraw.
 */
package com.galnetec.khorshid.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galnetec.khorshid.utils.PrefUtils;

class ToggleFarsiShowListener implements View.OnClickListener {
    final QuranMainPageActivityOffline activity;
    final TextView translateText;
    final CheckBox translateImage;

    ToggleFarsiShowListener(QuranMainPageActivityOffline activity, TextView translateText, CheckBox translateImage) {
        this.activity = activity;
        this.translateText = translateText;
        this.translateImage = translateImage;
    }

    @Override
    public void onClick(View v) {

        // A missing preference counts as "true", so the first click turns the translation off.
        if (PrefUtils.getFromPrefs(activity, "__FARSI_SHOW__", "true").equals("true")) {
            translateText.setText("ترجمه");
            PrefUtils.saveToPrefs(activity, "__FARSI_SHOW__", "false");
            translateImage.setChecked(false);
        } else {
            translateText.setText("ترجمه");
            PrefUtils.saveToPrefs(activity, "__FARSI_SHOW__", "true");
            translateImage.setChecked(true);
        }
        // All three setters run before notifyDataSetChanged, so the rows redraw with the new
        // preference.
        activity.quarnAyeAdapter.setArabicShow();
        activity.quarnAyeAdapter.setFarsiShow();
        activity.quarnAyeAdapter.setFonts();
        activity.quarnAyeAdapter.notifyDataSetChanged();
    }
}
