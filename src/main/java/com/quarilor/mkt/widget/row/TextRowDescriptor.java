package com.quarilor.mkt.widget.row;

/**
 * Data of a text-only row: label and prompt.
 */
public class TextRowDescriptor extends BaseRowDescriptor {

	/**
	 * Switch rows inherit this prompt through NormalRowDescriptor.
	 */
	private String prompt;

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
}
