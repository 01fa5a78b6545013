package com.quarilor.mkt.widget.row;

/**
 * Common base for row data; the action identifies which setting a row controls.
 */
public class BaseRowDescriptor {

	public RowActionEnum action;

}
