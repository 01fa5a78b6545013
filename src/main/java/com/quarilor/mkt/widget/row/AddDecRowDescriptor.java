package com.quarilor.mkt.widget.row;

/**
 * Data of a quantity row: label and the starting quantity.
 */
public class AddDecRowDescriptor extends BaseRowDescriptor {

	/**
	 * num is 0 until setNum is called.
	 */
	private int num;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
