/*
 * Holds a group title with the row descriptors listed under it, kept in the order given.
 */
package com.quarilor.mkt.widget.row;

import java.util.ArrayList;

/**
 * A titled group of setting rows.
 */
public class GroupDescriptor {

	public String title;

	public ArrayList<BaseRowDescriptor> descriptors;

	public GroupDescriptor(String title, ArrayList<BaseRowDescriptor> descriptors) {
		this.title = title;
		this.descriptors = descriptors;
	}
}
