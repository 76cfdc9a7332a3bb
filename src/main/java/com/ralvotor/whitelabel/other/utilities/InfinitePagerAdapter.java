/*
 * A pager adapter that reports Integer.MAX_VALUE pages and maps every position onto the wrapped
 * adapter by the remainder, so paging never reaches an end. With 3 wrapped pages, position 7
 * creates and destroys wrapped page 1.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps an adapter so the pages repeat without end: pager position p shows page p % count.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    private PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, position % adapter.getCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position % adapter.getCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Views come from the wrapped adapter, so only it can tell which object a view belongs to.
        return adapter.isViewFromObject(view, object);
    }
}
