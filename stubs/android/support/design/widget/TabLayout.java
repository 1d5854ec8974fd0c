/*
 * Stand-in for the Android support library's TabLayout (not served by any registry here): a row
 * of text tabs; a tap selects a tab, marks it as selected and tells the listeners.
 */
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {

    /**
     * Tab text colours are fixed here, unlike the library TabLayout, which takes them from
     * tabTextColor and tabSelectedTextColor or its style; those attributes are ignored by this
     * stub.
     */
    private static final ColorStateList TAB_COLORS = new ColorStateList(
            new int[][]{{android.R.attr.state_selected}, {}}, new int[]{0xFFFFFFFF, 0xFF9FA8DA});

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selectedTab;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (selectedTab == null)
            selectTab(tab);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void selectTab(Tab tab) {
        Tab previous = selectedTab;
        if (previous == tab) {
            for (OnTabSelectedListener listener : listeners)
                listener.onTabReselected(tab);
            return;
        }
        selectedTab = tab;
        tab.view.setSelected(true);
        if (previous != null) {
            previous.view.setSelected(false);
            for (OnTabSelectedListener listener : listeners)
                listener.onTabUnselected(previous);
        }
        for (OnTabSelectedListener listener : listeners)
            listener.onTabSelected(tab);
    }

    /**
     * This is an inner class here, whereas the library's TabLayout.Tab is static and also carries
     * icons, tags and custom views.
     */
    public class Tab {
        final TextView view = new TextView(getContext());
        int position;

        Tab() {
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 24, 0, 24);
            view.setTextColor(TAB_COLORS);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(Tab.this);
                }
            });
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public int getPosition() {
            return position;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout tabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageSelected(int position) {
            if (tabLayout.selectedTab != tabLayout.tabs.get(position))
                tabLayout.selectTab(tabLayout.tabs.get(position));
        }
    }
}
