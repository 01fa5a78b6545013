package com.quarilor.mkt.home.download.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quarilor.mkt.entities.BaseEntity;

import java.util.HashMap;

/**
 * One app's download record, kept by ORMLite in table download_entity under the app's id.
 * currentLength counts the bytes saved of totalLength; downloadedData holds the bytes saved in
 * each range of the file (key: range index), so a resumed download goes on where it stopped.
 */
@DatabaseTable(tableName = "download_entity")
public class DownloadEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * The app's id as text; saving the same app again reuses this row.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String url;
	/**
	 * Starts as NOTHING for a record never started.
	 */
	@DatabaseField
	private DownloadStatus status = DownloadStatus.NOTHING;
	@DatabaseField
	private long currentLength;
	/**
	 * 0 until the size is known; a percentage such as currentLength 512 of totalLength 2048 gives
	 * 25.
	 */
	@DatabaseField
	private long totalLength;
	@DatabaseField
	private String fileSavePath;
	@DatabaseField
	private long createTime;
	/**
	 * Stored whole as a serialized blob; null before the first range is saved and after reset.
	 * Values are int, so one range counts under 2 GiB.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private HashMap<Integer, Integer> downloadedData;

	/**
	 * Bytes per second of the running download; not stored.
	 */
	private long speed;

	/**
	 * Not a database column, so it is lost whenever the record is reloaded.
	 */
	private int position;

	/**
	 * Forgets the saved progress, so the next start fetches the file from its first byte.
	 */
	public void reset() {
		// status, url, fileSavePath and createTime are kept; only the progress is cleared.
		currentLength = 0;
		totalLength = 0;
		downloadedData = null;
		speed = 0;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public DownloadStatus getStatus() {
		return status;
	}

	public void setStatus(DownloadStatus status) {
		this.status = status;
	}

	public long getCurrentLength() {
		return currentLength;
	}

	public void setCurrentLength(long currentLength) {
		this.currentLength = currentLength;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public HashMap<Integer, Integer> getDownloadedData() {
		return downloadedData;
	}

	public void setDownloadedData(HashMap<Integer, Integer> downloadedData) {
		this.downloadedData = downloadedData;
	}

	public long getSpeed() {
		return speed;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
