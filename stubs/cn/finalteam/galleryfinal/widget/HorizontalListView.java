// Stand-in for GalleryFinal's HorizontalListView (not served): a horizontal row of an adapter's
// views, rebuilt whenever the adapter's data changes.
package cn.finalteam.galleryfinal.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HorizontalListView extends LinearLayout {

    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    /**
     * Builds every item anew into a non-scrolling row; the library's list scrolls and reuses item
     * views.
     */
    private void fill() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) addView(adapter.getView(i, null, this));
    }
}
