// Stand-in for Tapsell's banner view: an empty FrameLayout, no ad is loaded or shown.
package ir.tapsell.sdk.bannerads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TapsellBannerView extends FrameLayout {

    public TapsellBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
