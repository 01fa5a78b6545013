package com.quarilor.mkt.widget.row;

/**
 * Data of a switch row: a text row's label and prompt, and whether the switch starts on.
 */
public class NormalRowDescriptor extends TextRowDescriptor {

	/**
	 * As a subclass of TextRowDescriptor, it has to be matched before that class when row views
	 * are chosen.
	 */
	private boolean checked;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
