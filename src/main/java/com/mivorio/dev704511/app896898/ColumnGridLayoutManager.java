/*
 * Grid layout manager that changes its column count to suit the attached RecyclerView's width. On
 * attach it keeps a weak reference to the view and applies the count from calculateSpanCount. If
 * the view has not been measured yet, a one-shot global layout listener repeats the calculation
 * once a width exists. setSpanCount stores each count it applies, and the stored count is the
 * starting point of the next calculation.
 */
package com.mivorio.dev704511.app896898;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Cleared to an empty reference on detach, so while detached calculateSpanCount returns its
     * argument unchanged.
     */
    protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);
    protected int spanCount;

    protected final class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView target;

        public ColumnLayoutListener(RecyclerView rv) {
            this.target = rv;
        }

        @Override
        public final void onGlobalLayout() {
            // The listener removes itself before applying the count, so it runs once per
            // registration.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.target.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) this.target.getLayoutManager()).setSpanCount(ColumnGridLayoutManager.this.calculateSpanCount(ColumnGridLayoutManager.this.spanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int calculateSpanCount(int spanCount) {
        RecyclerView rv = recyclerView.get();
        if (rv == null) {
            return spanCount;
        }
        if (rv.getWidth() == 0) {
            // A width of 0 means no layout pass has happened yet; the current count is kept until
            // the listener recomputes after layout.
            rv.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnLayoutListener(rv));
            return spanCount;
        }
        Context context = rv.getContext();
        if (!LayoutHelper.useDynamicColumns(context)) {
            return spanCount;
        }
        int width = rv.getWidth();
        // The ideal item width is the available width divided by the requested count; candidates
        // run from spanCount to spanCount + 8.
        int idealItemWidth = LayoutHelper.getAvailableWidth(context) / spanCount;
        int cols = spanCount;
        int prevWidthDiff = Integer.MAX_VALUE;
        int bestWidthDiff = Integer.MAX_VALUE;
        // Pick the column count whose item width comes closest to the ideal item width
        for (int i = 0; i < 9; i++) {
            int cs = spanCount + i;
            // E.g. spanCount 2, available width 1000, view width 1600: the ideal width is 500. Two
            // columns give a diff of 300 and three give 33. Four give 100, which is worse than the
            // previous 33, so the loop stops and returns 3.
            int widthDiff = Math.abs((width / cs) - idealItemWidth);
            if (widthDiff < bestWidthDiff) {
                cols = cs;
                bestWidthDiff = widthDiff;
            } else if (widthDiff > prevWidthDiff) {
                break;
            }
            prevWidthDiff = widthDiff;
        }
        return cols;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerView = new WeakReference<>(recyclerView);
        setSpanCount(this.calculateSpanCount(this.spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerView = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }
}
