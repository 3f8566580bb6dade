/*
 * A ViewPager that remembers a page it was asked to move to until that page is selected.
 */
package com.mivorio.dev704511.app896898;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    /** The page asked for through setCurrentPage and not yet selected, or null. */
    Integer pendingPage;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentPage(int page, boolean smoothScroll) {
        // Asking for the page already shown leaves nothing pending, so only a real change is
        // remembered.
        pendingPage = page == getCurrentItem() ? null : page;
        setCurrentItem(page, smoothScroll);
    }
}
