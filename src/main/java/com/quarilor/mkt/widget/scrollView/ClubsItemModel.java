/*
 * Holds one strip entry's title, number, image path and position. The strip reads only the image
 * path, through the single getter, and loads that image into its own view.
 */
package com.quarilor.mkt.widget.scrollView;

/**
 * One picture of the horizontal screenshot strip.
 */
public class ClubsItemModel {

	private String clubTitle;
	private String clubNum;
	private String clubImagePath;
	private int position;

	public void setClubTitle(String clubTitle) {
		this.clubTitle = clubTitle;
	}

	public void setClubNum(String clubNum) {
		this.clubNum = clubNum;
	}

	public String getClubImagePath() {
		return clubImagePath;
	}

	public void setClubImagePath(String clubImagePath) {
		this.clubImagePath = clubImagePath;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
