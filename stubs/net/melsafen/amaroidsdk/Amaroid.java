// Stands in for: the Amaroid analytics SDK (net.melsafen.amaroidsdk, not on Maven Central). A plain
// stand-in: page-view events are written to the log only.
package net.melsafen.amaroidsdk;

import android.content.Context;
import android.util.Log;

public class Amaroid {

    private static Amaroid instance;

    public static Amaroid getInstance() {
        if (instance == null)
            instance = new Amaroid();
        return instance;
    }

    public void submitEventPageView(Context context, String pageName) {
        Log.i("Amaroid", "page view: " + pageName + " (" + context.getClass().getSimpleName() + ")");
    }
}
