/*
 * Lets the purchase screens set a button's colours in code. One method builds a state list for the
 * background, another for the text.
 */
package net.melsafen.jhub.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of the purchase screens whose background and text colours follow its pressed and enabled
 * state.
 */
public class CHSDKButton extends Button {

    public CHSDKButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroundColors(int normalColor, int pressedColor, int disableColor) {
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first matching state. Disabled is listed before pressed, so
        // a disabled button shows disableColor even while pressed. The empty set comes last and
        // matches everything else.
        background.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(disableColor));
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        background.addState(new int[]{}, new ColorDrawable(normalColor));
        setBackground(background);
    }

    public void setTextColors(int normalColor, int disableColor) {
        // The same first-match rule applies: disabled first, then the empty state for the rest, so
        // pressing does not change the text colour.
        setTextColor(new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{disableColor, normalColor}));
    }
}
