package com.galnetec.khorshid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Loads the pictures of an HTML text with Picasso. Html.fromHtml gets an empty drawable for each
 * img tag at once; when the picture arrives it is drawn in that place, at most as wide as the
 * TextView, and the TextView lays its text out again.
 */
public class PicassoImageGetter implements Html.ImageGetter {

    private TextView textView;
    private Context context;

    public PicassoImageGetter(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        PictureDrawable drawable = new PictureDrawable();
        Picasso.get().load(source).into(drawable);
        return drawable;
    }

    /**
     * Held by the text's image span, so Picasso's weak reference to it stays alive while the text
     * is shown.
     */
    private class PictureDrawable extends BitmapDrawable implements Target {
        private Drawable picture;

        @Override
        public void draw(Canvas canvas) {
            if (picture != null)
                picture.draw(canvas);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            picture = new BitmapDrawable(context.getResources(), bitmap);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // A picture wider than the text is scaled down to the text's width, keeping its shape.
            if (textView.getWidth() > 0 && width > textView.getWidth()) {
                height = height * textView.getWidth() / width;
                width = textView.getWidth();
            }
            picture.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
            textView.setText(textView.getText());
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
