/*
 * Declares an empty public class with no fields or methods.
 */
package com.quarilor.mkt.utilities;

public class SystemOrder {

}
