package com.quarilor.mkt.widget.row;

/**
 * Data of a text-only row: label and prompt.
 */
public class TextRowDescriptor extends BaseRowDescriptor {

	private String label;
	private String prompt;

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
}
