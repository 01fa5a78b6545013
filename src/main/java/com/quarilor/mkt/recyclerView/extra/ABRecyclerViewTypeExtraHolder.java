package com.quarilor.mkt.recyclerView.extra;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;

/**
 * Row holder of ABRecyclerViewTypeExtraViewAdapter; it caches the views it looks up and knows
 * its position without the header.
 */
public class ABRecyclerViewTypeExtraHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<View>();
    /**
     * The renderer that built this holder; set by the adapter, null for header and footer.
     */
    ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> adapterTypeRender;
    /**
     * 1 when the adapter shows a header before the rows, else 0.
     */
    int headerCount;

    public ABRecyclerViewTypeExtraHolder(View itemView) {
        super(itemView);
    }

    /**
     * Finds a view of the row by id, once; later calls return the cached view.
     */
    public <T extends View> T obtainView(int resId) {
        View view = views.get(resId);
        if (view == null) {
            // A missing id stores null, so it is looked up again on the next call.
            view = itemView.findViewById(resId);
            views.put(resId, view);
        }
        // Unchecked: a wrong T fails with ClassCastException where the caller uses the result.
        return (T) view;
    }

    public <T extends View> T obtainView(int resId, Class<T> viewClazz) {
        // Throws ClassCastException when the view is of another class.
        return viewClazz.cast(obtainView(resId));
    }

    /**
     * Position in the adapter's rows, without the header; read at the time of the call.
     */
    public int getRealItemPosition() {
        // With a header, adapter position 3 gives row 2; NO_POSITION (-1) gives a negative result.
        return getAdapterPosition() - headerCount;
    }
}
