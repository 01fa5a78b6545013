package com.quarilor.mkt.widget.row;

/**
 * Data of a switch row: label, prompt and whether the switch starts on.
 */
public class NormalRowDescriptor extends BaseRowDescriptor {

	private String label;
	private String prompt;
	private boolean falg;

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

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public boolean isFalg() {
		return falg;
	}

	public void setFalg(boolean falg) {
		this.falg = falg;
	}
}
