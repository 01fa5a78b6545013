package com.quarilor.mkt.utilities;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers.
 */
public class KeyBoardUtils {

	/** Hides the soft keyboard shown for the given edit text. */
	public static void closeKeyboard(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The edit text's window token selects which window's keyboard to hide. Flags 0 set no
		// extra conditions.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
