/*
 * Holds the label and action common to all row descriptors; row views use them for text and
 * background.
 */
package com.quarilor.mkt.widget.row;

public class BaseRowDescriptor {

	public RowActionEnum action;

	private String label;

	public RowActionEnum getAction() {
		return action;
	}

	public void setAction(RowActionEnum action) {
		this.action = action;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
