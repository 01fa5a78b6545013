/*
 * ORMLite-mapped app record stored in table app_entity and keyed by a string id. Annotated fields
 * become columns. The icon bitmap, drawable, resource id and list position are plain fields that
 * are never written to the table. The comment fragment fills in the comment count and score from
 * the server and saves the record. The intro fragment splits imgs into screenshot URLs and renders
 * detailInfo as HTML.
 */
package com.quarilor.mkt.entities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "app_entity")
public class AppEntity extends BaseEntity {
	/**
	 * String primary key; AppEntityController.queryById looks records up by this value.
	 */
	@DatabaseField(id = true)
	private String id;
	/**
	 * Most text columns start as empty strings, so a freshly built record returns empty text
	 * rather than null from their getters.
	 */
	@DatabaseField
	private String name = "";
	@DatabaseField
	private String packageName = "";
	@DatabaseField
	private String iconUrl = "";
	@DatabaseField
	private String bigIcon = "";

	@DatabaseField
	private int category = 0;
	@DatabaseField
	private String categoryName = "";
	@DatabaseField
	private String downloadNum = "";
	@DatabaseField
	private String downloadUrl = "";

	/**
	 * intro and detailInfo have no initializer, so they stay null until set or loaded from the
	 * table.
	 */
	@DatabaseField
	private String intro;

	@DatabaseField
	private String detailInfo;

	/**
	 * defaultValue only sets the column default on the database side; a new Java object still
	 * starts at 0 because int fields default to 0.
	 */
	@DatabaseField(defaultValue = "0")
	private int commentNum;
	@DatabaseField(defaultValue = "0")
	private int commentGoodNum;
	@DatabaseField(defaultValue = "0")
	private int commentMidNum;
	@DatabaseField(defaultValue = "0")
	private int commentBadNum;

	@DatabaseField
	private String versionName = "";

	@DatabaseField
	private int versionCode = 0;

	/**
	 * The byte count and its display text are kept as separate columns; neither is computed from
	 * the other here.
	 */
	@DatabaseField
	private long fileLength = 0;
	@DatabaseField
	private String fileLengthStr = "";

	/**
	 * Screenshot URLs joined by semicolons; the intro fragment splits on ';' to build its image
	 * strip.
	 */
	@DatabaseField
	private String imgs = "";
	@DatabaseField
	private long createTime;
	@DatabaseField
	private String author = "";

	/**
	 * The score is kept as text; the comment fragment writes "0" when the server sends null, which
	 * matches this column default.
	 */
	@DatabaseField(defaultValue = "0")
	private String commentScore;

	@DatabaseField
	private int virusState = 0;
	@DatabaseField
	private int adState = 0;
	@DatabaseField
	private int protectState = 0;

	/**
	 * Matches the createTime field name, which ORMLite also uses as the column name by default, so
	 * it can name that column in queries.
	 */
	public static final String CREATE_TIME = "createTime";

	private Bitmap icon;
	private Drawable iconDra;
	private int iconRes;

	/**
	 * -1 until a list position is assigned; not persisted.
	 */
	private int listPosition = -1;

	public int getListPosition() {
		return listPosition;
	}

	public void setListPosition(int listPosition) {
		this.listPosition = listPosition;
	}

	/**
	 * ORMLite builds rows through this no-argument constructor.
	 */
	public AppEntity() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getDownloadNum() {
		return downloadNum;
	}

	public void setDownloadNum(String downloadNum) {
		this.downloadNum = downloadNum;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getDetailInfo() {
		return detailInfo;
	}

	public void setDetailInfo(String detailInfo) {
		this.detailInfo = detailInfo;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Drawable getIconDra() {
		return iconDra;
	}

	public void setIconDra(Drawable iconDra) {
		this.iconDra = iconDra;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getCommentGoodNum() {
		return commentGoodNum;
	}

	public void setCommentGoodNum(int commentGoodNum) {
		this.commentGoodNum = commentGoodNum;
	}

	public int getCommentMidNum() {
		return commentMidNum;
	}

	public void setCommentMidNum(int commentMidNum) {
		this.commentMidNum = commentMidNum;
	}

	public int getCommentBadNum() {
		return commentBadNum;
	}

	public void setCommentBadNum(int commentBadNum) {
		this.commentBadNum = commentBadNum;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getVirusState() {
		return virusState;
	}

	public void setVirusState(int virusState) {
		this.virusState = virusState;
	}

	public int getAdState() {
		return adState;
	}

	public void setAdState(int adState) {
		this.adState = adState;
	}

	public int getProtectState() {
		return protectState;
	}

	public void setProtectState(int protectState) {
		this.protectState = protectState;
	}

	public String getCommentScore() {
		return commentScore;
	}

	public void setCommentScore(String commentScore) {
		this.commentScore = commentScore;
	}

	public String getFileLengthStr() {
		return fileLengthStr;
	}

	public void setFileLengthStr(String fileLengthStr) {
		this.fileLengthStr = fileLengthStr;
	}

	public String getBigIcon() {
		return bigIcon;
	}

	public void setBigIcon(String bigIcon) {
		this.bigIcon = bigIcon;
	}

}
