package net.melsafen.jhub.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows the text it is given as HTML (server warnings carry simple markup).
 */
public class CHSDKHtmlTextView extends TextView {

    public CHSDKHtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text == null ? null : Html.fromHtml(text.toString()), type);
    }
}
