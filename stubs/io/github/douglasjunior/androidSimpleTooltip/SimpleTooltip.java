// Stand-in for android-simple-tooltip: a PopupWindow below its anchor view showing the given layout (no arrow is drawn).
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class SimpleTooltip {

    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    public interface OnShowListener {
        void onShow(SimpleTooltip tooltip);
    }

    private final PopupWindow popupWindow;
    private final View anchorView;
    private final View contentView;
    private final int gravity;
    private final OnShowListener onShowListener;

    private SimpleTooltip(final Builder builder) {
        anchorView = builder.anchorView;
        gravity = builder.gravity;
        onShowListener = builder.onShowListener;
        contentView = LayoutInflater.from(builder.context).inflate(builder.contentLayout, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // A modal tooltip keeps outside touches from reaching the views behind it.
        popupWindow.setFocusable(builder.modal);
        if (!builder.animated) popupWindow.setAnimationStyle(0);
        if (builder.dismissOnInsideTouch) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (builder.onDismissListener != null) {
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    builder.onDismissListener.onDismiss(SimpleTooltip.this);
                }
            });
        }
    }

    public void show() {
        // Only BOTTOM places the popup below the anchor. Any other gravity positions it against
        // the whole window, unlike the real SimpleTooltip, which places the tooltip beside the
        // anchor on that side.
        if (gravity == Gravity.BOTTOM) popupWindow.showAsDropDown(anchorView);
        else popupWindow.showAtLocation(anchorView, gravity, 0, 0);
        if (onShowListener != null) onShowListener.onShow(this);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) contentView.findViewById(id);
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private int contentLayout;
        private int gravity = Gravity.BOTTOM;
        private boolean animated = true;
        private boolean dismissOnInsideTouch = true;
        private boolean modal;
        private OnDismissListener onDismissListener;
        private OnShowListener onShowListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder contentView(int layoutRes) {
            this.contentLayout = layoutRes;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /** Kept for the callers; the stand-in draws no arrow. */
        public Builder arrowColor(int color) {
            return this;
        }

        /** Kept for the callers; the stand-in draws no arrow. */
        public Builder showArrow(boolean showArrow) {
            return this;
        }

        /** Kept for the callers; the stand-in never dims the screen behind the tooltip. */
        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder onDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder onShowListener(OnShowListener onShowListener) {
            this.onShowListener = onShowListener;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
