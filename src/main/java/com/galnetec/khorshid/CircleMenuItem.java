/*
 * Builds the view for one circular menu item from a MenuItemResponse. It inflates the item layout,
 * shows the title in a bold asset font and the id as text, and loads images into the logo with
 * Picasso. When an icon URL is present, the icon's file name is looked up as a drawable, then as a
 * mipmap, to act as the placeholder while the URL loads. Callers take the result from getView.
 */
package com.galnetec.khorshid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.models.MenuItemResponse;

public class CircleMenuItem {
    Typeface farsiFont;
    View view;

    public CircleMenuItem(Context cx, MenuItemResponse response) {
        LayoutInflater vi = LayoutInflater.from(cx);
        view = vi.inflate(R.layout.circular_menu_item, null);
        ImageView logo = view.findViewById(R.id.logo);
        TextView title = view.findViewById(R.id.title);

        TextView index = view.findViewById(R.id.index);

        farsiFont = Typeface.createFromAsset(cx.getAssets(), "iransans_bold.ttf");
        // This default image loads first; with an icon URL, the later Picasso loads target the
        // same logo and take its place.
        Picasso.get().load(R.drawable.circular_menu_item).into(logo);
        title.setText(response.getTitle());
        index.setText(String.valueOf(response.getId()));
        title.setTypeface(farsiFont);

        Resources res = cx.getResources();
        if (response.getIcon() != null ) {
            try {
                // The name between the last "/" and ".png" is used, so ".../star.png" gives
                // "star". A URL without ".png" makes substring throw. Picasso also throws for
                // placeholder id 0, which getIdentifier returns for a missing resource, so either
                // case falls to the mipmap lookup.
                int id = res.getIdentifier(response.getIcon().substring(response.getIcon().lastIndexOf("/") + 1, response.getIcon().indexOf(".png")), "drawable", cx.getPackageName());
                Picasso.get().load(response.getIcon()).placeholder(id).into(logo);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    int id = res.getIdentifier(response.getIcon().substring(response.getIcon().lastIndexOf("/") + 1, response.getIcon().indexOf(".png")), "mipmap", cx.getPackageName());
                    Picasso.get().load(response.getIcon()).placeholder(id).into(logo);
                } catch (Exception f) {
                    f.printStackTrace();
                    // Both lookups failed, so the icon loads with no placeholder.
                    Picasso.get().load(response.getIcon()).into(logo);

                }
            }
            // The tint string, such as "#FF5722", goes to Color.parseColor and is applied only
            // when an icon URL exists.
            if (null != response.getIconColor())
                logo.setColorFilter(Color.parseColor(response.getIconColor()));
        }
    }

    public View getView() {
        return view;
    }
}
