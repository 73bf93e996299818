/*
 * Lays the adapter's rows into one horizontal LinearLayout inside the scroll view. setAdapter
 * moves the data-set observer to the new adapter, clears the rows and fills them. Each later
 * change or invalidation of the adapter refills the rows through the same fillRows pass. Row i is
 * always offered the view at child index i for reuse.
 */
package selnevik.vms.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal list: shows every row of its adapter side by side and scrolls sideways (the music
 * home rows, the store gallery). Rows are rebuilt when the adapter's data changes; the row views
 * already shown are handed back to the adapter as convertView.
 */
public class TwoWayView extends HorizontalScrollView {

    private final LinearLayout rowsLayout;
    private ListAdapter adapter = null;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };

    public TwoWayView(Context context) {
        this(context, null);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(true);
        rowsLayout = new LinearLayout(context);
        rowsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(rowsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        rowsLayout.removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRows();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Walks positions 0 to count-1. When the adapter returns the offered view, that view stays in
     * place. Otherwise the old child at i is removed, and the new row is inserted at i unless it
     * already has a parent. Children past count are then dropped: with 5 children and a count of
     * 3, the last two are removed.
     */
    private void fillRows() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < rowsLayout.getChildCount() ? rowsLayout.getChildAt(i) : null;
            View row = adapter.getView(i, old, rowsLayout);
            if (row != old) {
                if (old != null) {
                    rowsLayout.removeViewAt(i);
                }
                if (row.getParent() == null) {
                    rowsLayout.addView(row, i);
                }
            }
        }
        while (rowsLayout.getChildCount() > count) {
            rowsLayout.removeViewAt(count);
        }
    }
}
