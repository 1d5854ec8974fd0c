/*
 * Stand-in for the Android support library's ViewPager (not served by any registry here): at its
 * first measure it creates every page through the adapter, then shows the current page alone and
 * tells its listeners when the page changes.
 */
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private FragmentPagerAdapter adapter;
    private Object[] pages;
    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        pages = null;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The library ViewPager creates only the pages within its offscreen limit and lays them
        // side by side; this stub creates every page once and hides every page but the current
        // one.
        if (adapter != null && pages == null) {
            pages = new Object[adapter.getCount()];
            for (int i = 0; i < pages.length; i++)
                pages[i] = adapter.instantiateItem(this, i);
            adapter.finishUpdate(this);
            showCurrentItem();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void showCurrentItem() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(adapter.isViewFromObject(child, pages[currentItem]) ? VISIBLE : GONE);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (item == currentItem)
            return;
        currentItem = item;
        if (pages != null)
            showCurrentItem();
        for (OnPageChangeListener listener : listeners)
            listener.onPageSelected(item);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * The library interface also has onPageScrolled and onPageScrollStateChanged.
     */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }
}
