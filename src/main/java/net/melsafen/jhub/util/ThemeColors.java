/*
 * Applies colors configured in the params.properties asset to views and CHSDKButton instances.
 * Each method looks up its keys through PropertyUtils and leaves the views untouched when none is
 * set. A configured value goes through Color.parseColor, which throws on a malformed string, so
 * callers must handle that.
 */
package net.melsafen.jhub.util;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.melsafen.jhub.view.CHSDKButton;

public class ThemeColors {

    public static void applyBackgroundColor(View v) {
        // The property is read twice, once to test and once to parse, so the asset file is opened
        // and parsed twice.
        if (PropertyUtils.getProperty("params.properties", "bg.color") != null)
            v.setBackgroundColor(Color.parseColor(PropertyUtils.getProperty("params.properties", "bg.color")));
    }

    /**
     * اعمال رنگ متن به همه متن های عمومی
     * fileName: params.properties
     * key: text.color
     */
    public static void applyTextColor(TextView... v) {
        // A missing key leaves every passed view as it is; otherwise one parsed color is set on
        // all of them.
        if (PropertyUtils.getProperty("params.properties", "text.color") != null) {
            int color = Color.parseColor(PropertyUtils.getProperty
                    ("params.properties", "text.color"));
            for (TextView textView : v)
                textView.setTextColor(color);
        }

    }
    public static void applyTitleColor(TextView... v) {
        // Follows the same pattern as applyTextColor, keyed by title.color.
        if (PropertyUtils.getProperty("params.properties", "title.color") != null) {
            int color = Color.parseColor(PropertyUtils.getProperty
                    ("params.properties", "title.color"));
            for (TextView textView : v)
                textView.setTextColor(color);
        }

    }
    /**
     * اعمال رنگ مبلغ
     * fileName: params.properties
     * key: amount.color
     */
    public static void applyAmountColor(TextView... v) {
        // The color is parsed once before the loop, so a malformed value throws before any view
        // changes.
        if (PropertyUtils.getProperty("params.properties", "amount.color") != null) {
            int color = Color.parseColor(PropertyUtils.getProperty
                    ("params.properties", "amount.color"));
            for (TextView textView : v)
                textView.setTextColor(color);
        }

    }



    public static void applyButtonColors(List<CHSDKButton> btns, int defaultNormalColor) {
        String defaultColorFirst = PropertyUtils.getProperty("params.properties", "button.normal.color");
        String defaultColorSecond = PropertyUtils.getProperty("params.properties", "button.pressed.color");
        String defaultColorThird = PropertyUtils.getProperty("params.properties", "button.disable.color");
        // Buttons change only if at least one of the three keys is set. Each unset key then falls
        // back: normal to the caller's value, pressed and disabled to fixed colors. Example: with
        // only button.pressed.color set, buttons get that pressed color, the caller's normal color
        // and the fixed disabled color.
        if (defaultColorFirst != null || defaultColorSecond != null || defaultColorThird != null) {
            int normalColor = defaultNormalColor, pressedColor = Color.parseColor("#ba8b01"),
                    disableColor = Color.parseColor("#acacac");
            if (defaultColorFirst != null)
                normalColor = Color.parseColor(defaultColorFirst);
            if (defaultColorSecond != null)
                pressedColor = Color.parseColor(defaultColorSecond);
            if (defaultColorThird != null)
                disableColor = Color.parseColor(defaultColorThird);
            for (CHSDKButton btn : btns) {
                btn.setBackgroundColors(normalColor, pressedColor, disableColor);

            }
        }
    }

    public static void applyButtonTextColors(List<CHSDKButton> btns, int defaultNormalTextColor, int defaultDisableTextColor) {
        String defaultColorFirst = PropertyUtils.getProperty("params.properties", "button.text.normal.color");
        String defaultColorSecond = PropertyUtils.getProperty("params.properties", "button.text.disable.color");
        // Uses the same fallback rule with two keys, but both defaults come from the caller; with
        // neither key set, the button text colors stay as they are.
        if (defaultColorFirst != null || defaultColorSecond != null) {
            int normalColor = defaultNormalTextColor, disableColor = defaultDisableTextColor;
            if (defaultColorFirst != null)
                normalColor = Color.parseColor(defaultColorFirst);
            if (defaultColorSecond != null)
                disableColor = Color.parseColor(defaultColorSecond);
            for (CHSDKButton btn : btns)
                btn.setTextColors(normalColor, disableColor);
        }
    }


}
