package com.quarilor.mkt.utilities;

import java.util.Collection;
import java.util.Map;

/**
 * Checks that a value holds something: a non-empty string, collection or map. Strings are not
 * trimmed here; callers trim when blanks should count as empty.
 */
public class TextUtil {

	public static boolean isNotEmpty(String str) {
		// isNotEmpty(" ") is true, because only null and "" count as empty.
		return str != null && str.length() > 0;
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return map != null && !map.isEmpty();
	}
}
