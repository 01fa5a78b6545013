/*
 * Empty public class in the utilities package; it declares no members.
 */
package com.quarilor.mkt.utilities;

public class JsonParser {
}
