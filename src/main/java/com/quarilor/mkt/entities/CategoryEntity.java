package com.quarilor.mkt.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * A category of the server; parents are stored with parentId 0 and their type, children with
 * the cateId of their parent. childs and position are not stored: CategoryEntityController fills
 * childs, and position is the tab a click asks CategoryTabPageActivity to show.
 */
@DatabaseTable(tableName = "category_entity")
public class CategoryEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Column name of parentId.
	 */
	public static final String PARENT_ID = "parentId";

	/**
	 * The primary key, so createOrUpdate replaces the stored category with the same cateId.
	 */
	@DatabaseField(id = true)
	private int cateId;
	@DatabaseField
	private String name = "";
	@DatabaseField
	private String icon = "";
	@DatabaseField
	private int parentId = 0;

	/**
	 * Not a DatabaseField, so it is never stored. It starts empty, so getChilds gives an empty
	 * list, not null, until setChilds changes it.
	 */
	private ArrayList<CategoryEntity> childs = new ArrayList<CategoryEntity>();
	/**
	 * CATEGORY_TAB_ALL (-1) asks for the "all" tab, tab 0.
	 */
	private int position;
	private int iconRes;
	private int colorToRightIcon;

	public int getCateId() {
		return cateId;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public ArrayList<CategoryEntity> getChilds() {
		return childs;
	}

	public void setChilds(ArrayList<CategoryEntity> childs) {
		this.childs = childs;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getColorToRightIcon() {
		return colorToRightIcon;
	}

}
