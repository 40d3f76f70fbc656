// Stand-in for the tab row shared by FlycoTabLayout's SlidingTabLayout and CommonTabLayout.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

abstract class TabStrip extends LinearLayout {
    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int UNSELECTED_COLOR = 0xAAFFFFFF;

    private final List<TextView> titleViews = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private OnTabSelectListener listener;
    private int currentTab;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    /** Shows the page or fragment of the given tab. */
    abstract void showTab(int position);

    void clearTabs() {
        removeAllViews();
        titleViews.clear();
        currentTab = 0;
    }

    TextView addTab(CharSequence title) {
        final int position = titleViews.size();
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(UNSELECTED_COLOR);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == currentTab) {
                    if (listener != null) listener.onTabReselect(position);
                    return;
                }
                setCurrentTab(position);
                if (listener != null) listener.onTabSelect(position);
            }
        });
        addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        titleViews.add(titleView);
        return titleView;
    }

    /** Marks the tab as selected without showing its page (used when the page changed first). */
    void markSelected(int position) {
        currentTab = position;
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setSelected(i == position);
            titleViews.get(i).setTextColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        invalidate();
    }

    public void setCurrentTab(int position) {
        markSelected(position);
        showTab(position);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return titleViews.size();
    }

    public TextView getTitleView(int position) {
        return titleViews.get(position);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The indicator jumps to the tab once it is marked; FlycoTabLayout's SlidingTabLayout instead
     * moves it along with the pager's scroll offset while swiping.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentTab < titleViews.size()) {
            View tab = titleViews.get(currentTab);
            float height = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
