package com.quarilor.mkt.common;

/**
 * Keys of the extras and arguments passed between screens, and the int values sent with them.
 */
public class ActivityForResultUtil {

	/** An AppEntity: the app of the detail screen and its comment screen. */
	public static final String APP_ENTITY_KEY = "app_entity_key";
	/** A CommentEntity handed back by the comment screen. */
	public static final String COMMENT_ENTITY_KEY = "comment_entity_key";
	/** A CategoryEntity whose position names the tab to open. */
	public static final String CATEGORY_ENTITY_KEY = "category_entity_key";
	/** A TagItemInfo naming an app list. */
	public static final String TAG_ENTITY_KEY = "tag_entity_key";
	/** A TabEntity of a tab page. */
	public static final String TAB_ENTITY_KEY = "tab_entity_key";
	/** Whether an app list is a software/game category list. */
	public static final String KEY_IS_SORT = "key_is_sort";
	/** Whether an app list sits in a ViewPager. */
	public static final String KEY_IS_VIEW_PAGER = "key_is_view_pager";

	/**
	 * Category position of the "all" tab. The tab page opens position + 1, so this is tab 0, the
	 * tab before the children.
	 */
	public static final int CATEGORY_TAB_ALL = -1;
	/** Sent as "NOTICE_MANAGE_DOWN" when the download notification opens the download manager. */
	public static final int NOTICE_MANAGE_DOWN = 1;
}
