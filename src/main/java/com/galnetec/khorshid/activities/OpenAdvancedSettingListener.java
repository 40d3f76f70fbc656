/*
 * Click handler that opens AdvancedSettingActivity from the main Quran page and then sets that
 * page's backFromSetting flag to true, right after startActivity is called.
 */
package com.galnetec.khorshid.activities;

import android.content.Intent;
import android.view.View;

class OpenAdvancedSettingListener implements View.OnClickListener {
    final QuranMainPageActivityOffline activity;

    OpenAdvancedSettingListener(QuranMainPageActivityOffline activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity,AdvancedSettingActivity.class);
        activity.startActivity(intent);
        activity.backFromSetting = true;
    }
}
