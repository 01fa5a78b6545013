/*
 * Public mutable holder pairing an int type with a package name.
 */
package com.quarilor.mkt.entities;

public class OperateEntity {
	public int type;
	public String oprPackageName;
}
