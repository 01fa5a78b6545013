package com.quarilor.mkt.widget.row;

/**
 * Data of a switch row: a text row's label and prompt, and whether the switch starts on.
 */
public class NormalRowDescriptor extends TextRowDescriptor {

	private boolean falg;

	public boolean isFalg() {
		return falg;
	}

	public void setFalg(boolean falg) {
		this.falg = falg;
	}
}
