/*
 * Supplies images for HTML text shown in a TextView. For each source, getDrawable at once returns
 * a wrapper that draws a placeholder and asks the Universal Image Loader singleton to fetch the
 * URL. On completion, the listener swaps in the bitmap, sized to the TextView's width at 16:10,
 * and refreshes the TextView. The listener shares the outer getter's TextView and context fields.
 */
package com.galnetec.khorshid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class UILImageGetter implements Html.ImageGetter {
    TextView container;
    Context c;
private UrlImageDownloader urlDrawable;

    public UILImageGetter(TextView t, Context context) {
        c = context;
        container = t;



        // The loader singleton gets a default configuration here; the library ignores a later init
        // while it is already initialized.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public Drawable getDrawable(String source) {


        urlDrawable = new UrlImageDownloader(c.getResources(), source);
        urlDrawable.drawable = c.getResources().getDrawable(R.drawable.placeholder);

        SimpleListener listener = new SimpleListener(urlDrawable);
        ImageLoader.getInstance().loadImage(source, listener);

        return urlDrawable;
    }


    /**
     * Draws only its inner drawable, which starts as the placeholder and later holds the loaded
     * bitmap; a null inner drawable draws nothing.
     */
    @SuppressWarnings("deprecation")
    private class UrlImageDownloader extends BitmapDrawable {
        public Drawable drawable;


        public UrlImageDownloader(Resources res, String filePath) {
            super(res, filePath);



                drawable = new BitmapDrawable(res, filePath);


        }
        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

    }



    private class SimpleListener extends SimpleImageLoadingListener {

       UrlImageDownloader urlImageDownloader;

        public SimpleListener(UrlImageDownloader urlImageDownloader) {

            this.urlImageDownloader = urlImageDownloader ;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A TextView 320 pixels wide gives 320 * 10 / 16 = 200 pixels of height; an unmeasured
            // view of width 0 gives an empty image.
            int width = container.getWidth();
            // fixed 16:10 aspect ratio
            int height = width * 10 / 16;

            if (view != null) {
                view.getLayoutParams().width = width;
                view.getLayoutParams().height = height;

            }


                Drawable drawable = new BitmapDrawable(c.getResources(), loadedImage);
                drawable.setBounds(0, 0, width, height);
                // Both bounds are set: the wrapper's bounds size the image's space in the text,
                // and the inner drawable's bounds size what draw paints.
                urlImageDownloader.setBounds(0, 0, width , height);

            urlImageDownloader.drawable = drawable ;

            // Setting the same text again makes the TextView lay out again with the new bounds.
            container.setText(container.getText());
            container.invalidate();


        }

    }

}
