/*
 * Tints the drawable an ImageView currently shows with the given colour. When the view has no
 * drawable, it sets a colour filter on the view instead.
 */
package com.galnetec.khorshid.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

/**
 * Recolours the drawable an ImageView shows, without changing the shared drawable resource.
 */
public class ChangeColorDrawable {

    public static void changeMainIconColor(Context context, ImageView imageView, int color) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            imageView.setColorFilter(color);
            return;
        }
        // mutate gives this view its own drawable state, so the tint stays off other views that
        // share the resource. wrap lets DrawableCompat apply the tint on older API levels.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        imageView.setImageDrawable(drawable);
    }
}
