package com.quarilor.mkt.home.download;

import com.quarilor.mkt.home.download.entities.DownloadEntity;
import com.quarilor.mkt.utilities.FileUtils;
import com.quarilor.mkt.utilities.Trace;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;

import org.apache.http.Header;

/**
 * Downloads one byte range of entry's file and reports progress and results to the owning
 * DownloadHttpTask.
 */
public class DownloadHttpThread extends Thread
{
	// 连接超时
	private static final int TIMEOUT_CONNECTION = 30000;

	private static final int TIMEOUT_READ = 15000;

	private static final int IO_BUFFER_SIZE = 4 * 1024;

	private int index;// 线程id

	private long blocks;// 每段文件的大小

	private long startPosition;// 开始位置

	private long endPosition;// 结束位置

	private Integer downloadedLength;// 上次下载到的地方

	private boolean isCompleted = false;

	private boolean isNetError;

	private boolean isPaused;

	private String TAG = "DownloadThread";

	private long timeL = System.currentTimeMillis();

	private SyncHttpClient syncHttpClient = new SyncHttpClient();

	/**
	 * Every range thread writes its response into the shared temp folder.
	 */
	private FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler = new FileAsyncHttpResponseHandler(
			new File(FileUtils.getTmpFolder()))
	{
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, File file)
		{
			if (downloadTask != null)
			{
				downloadTask.failured();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, File file)
		{
			Trace.e(TAG, "---file=" + file);
			if (downloadTask != null)
			{
				downloadTask.success();
			}
		}

		@Override
		public void onProgress(long bytesWritten, long totalSize)
		{
			if (downloadTask != null)
			{
				downloadTask.update(bytesWritten, totalSize);
			}
		}
	};

	private DownloadEntity entry;

	// 下载器
	private DownloadHttpTask downloadTask;

	/**
	 * 构造函数
	 * @param downloadTask
	 * @param index
	 * @param blocks
	 * @param entry
	 */
	public DownloadHttpThread(DownloadHttpTask downloadTask, int index,
			long blocks, DownloadEntity entry)
	{

		this.downloadTask = downloadTask;
		this.index = index;
		this.blocks = blocks;
		this.entry = entry;

		// 获取上次下载的位置
		downloadedLength = entry.getDownloadedData().get(index);

		// 计算开始和结束下载位置
		startPosition = (index * blocks) + downloadedLength;
		// Inclusive end of the range. For example, with index 1 and blocks 4, the start is 4 plus
		// saved progress and the end is 7.
		endPosition = ((index + 1) * blocks) - 1;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run()
	{
		super.run();
		// Blocks this thread until the whole request finishes. The request carries only the URL,
		// not the computed start and end positions.
		syncHttpClient.get(entry.getUrl(), fileAsyncHttpResponseHandler);
	}

	public boolean isCompleted()
	{
		return isCompleted;
	}

	public boolean isNetError()
	{
		return isNetError;
	}

	/**
	 * 暂停下载,将isPaused 设置为true
	 */
	public void pause()
	{
		isPaused = true;
	}
}
