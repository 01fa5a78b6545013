/*
 * Declares an empty class with no fields or methods.
 */
package com.quarilor.mkt.widget;

public class NumUtils {
}
