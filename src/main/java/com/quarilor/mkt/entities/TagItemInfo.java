package com.quarilor.mkt.entities;

import java.util.List;

/**
 * A labelled entry: a shortcut tag or tab (title, icon, the list address interfaceStr), a row
 * holding a list of apps, a section title, or a cell of the manage grid with the activity it
 * opens and a count.
 */
public class TagItemInfo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Title and interfaceStr start empty rather than null, so their getters give null only after a
	 * null is set.
	 */
	private String title = "";
	private int icon;
	private int tag;
	private int interfaceType;
	private String interfaceStr = "";
	/**
	 * Null until setApps; only rows holding apps set it.
	 */
	private List<BaseEntity> apps;
	/**
	 * The activity a manage grid cell opens; null for every other kind of entry.
	 */
	private Class<?> activity;
	private int num;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setInterfaceType(int interfaceType) {
		this.interfaceType = interfaceType;
	}

	public String getInterfaceStr() {
		return interfaceStr;
	}

	public void setInterfaceStr(String interfaceStr) {
		this.interfaceStr = interfaceStr;
	}

	public List<BaseEntity> getApps() {
		return apps;
	}

	public void setApps(List<BaseEntity> apps) {
		this.apps = apps;
	}

	public Class<?> getActivity() {
		return activity;
	}

	public void setActivity(Class<?> activity) {
		this.activity = activity;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
