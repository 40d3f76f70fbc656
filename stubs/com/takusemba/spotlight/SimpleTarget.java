// Stand-in for Spotlight's SimpleTarget (1.x): a circle around a view plus a title and description shown beside it.
package com.takusemba.spotlight;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleTarget {
    final PointF point;
    final float radius;
    final View view;

    private SimpleTarget(PointF point, float radius, View view) {
        this.point = point;
        this.radius = radius;
        this.view = view;
    }

    public static class Builder {
        private final Activity activity;
        private final PointF point = new PointF();
        private float radius;
        private String title;
        private String description;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Centre of the given view, in window coordinates. */
        public Builder setPoint(View view) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            point.set(location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
            return this;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * The library inflates its own layout for these texts and places it above or below the
         * point; here they are two plain white TextViews in a column, not placed.
         */
        public SimpleTarget build() {
            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(20);
            TextView descriptionView = new TextView(activity);
            descriptionView.setText(description);
            descriptionView.setTextColor(Color.WHITE);
            texts.addView(titleView);
            texts.addView(descriptionView);
            return new SimpleTarget(new PointF(point.x, point.y), radius, texts);
        }
    }
}
