package com.quarilor.mkt.recyclerView.adapter;

/**
 * Renderer of one row type: it owns the reusable row component, binds its events once and its
 * data on every bind.
 */
public interface ABAdapterTypeRender<T> {

    /**
     * The row component built by this renderer.
     */
    T getReusableComponent();

    /**
     * Called once, when the row component is created.
     */
    void fitEvents();

    /**
     * Called on every bind, with the position counted without header and footer.
     */
    void fitDatas(int position);
}
