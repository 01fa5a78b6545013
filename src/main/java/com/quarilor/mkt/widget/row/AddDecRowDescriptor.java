package com.quarilor.mkt.widget.row;

/**
 * Data of a quantity row: label and the starting quantity.
 */
public class AddDecRowDescriptor extends BaseRowDescriptor {

	private String label;
	private int num;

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

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
