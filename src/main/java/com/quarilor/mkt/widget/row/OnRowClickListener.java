/*
 * Receives row events: a tap, a toggle's new state, and a new quantity.
 */
package com.quarilor.mkt.widget.row;

public interface OnRowClickListener {

	public void onRowClick(RowActionEnum action);

	public void myOnCheckedChanged(RowActionEnum action, boolean on);

	public void addDecNum(int newQuantity);
}
