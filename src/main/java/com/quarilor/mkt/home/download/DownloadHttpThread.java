package com.quarilor.mkt.home.download;

import com.quarilor.mkt.home.download.entities.DownloadEntity;
import com.quarilor.mkt.utilities.FileUtils;
import com.quarilor.mkt.utilities.Trace;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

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
	 * The handler's own file (it must not be a folder) is not used: getResponseData writes this
	 * range into its place in the app's file (entry's fileSavePath) and reports each block to the
	 * task.
	 */
	private FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler = new FileAsyncHttpResponseHandler(
			new File(FileUtils.getTmpFolder(), "range"))
	{
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, File file)
		{
			// 没有状态码的是网络错误, 由任务重新启动该段; 其它错误结束下载
			isNetError = statusCode == 0;
			isCompleted = true;
			if (downloadTask != null)
			{
				if (isNetError)
				{
					downloadTask.failed();
				} else
				{
					downloadTask.onDownloadFail(new Exception(throwable));
				}
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, File file)
		{
			Trace.e(TAG, "---file=" + file);
			isCompleted = true;
		}

		@Override
		protected byte[] getResponseData(HttpEntity entity) throws IOException
		{
			RandomAccessFile saveFile = new RandomAccessFile(entry.getFileSavePath(), "rw");
			try
			{
				saveFile.seek(startPosition);
				InputStream input = entity.getContent();
				byte[] buffer = new byte[IO_BUFFER_SIZE];
				int length;
				while (!isPaused && (length = input.read(buffer)) != -1)
				{
					saveFile.write(buffer, 0, length);
					downloadedLength += length;
					downloadTask.update(index, length, downloadedLength);
				}
			} finally
			{
				saveFile.close();
			}
			return null;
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
		// saved progress and the end is 7; the last range ends at the file's last byte.
		endPosition = Math.min((index + 1) * blocks, entry.getTotalLength()) - 1;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run()
	{
		super.run();
		// 该段已下载完
		if (startPosition > endPosition)
		{
			isCompleted = true;
			return;
		}
		// Blocks this thread until the whole request for this range finishes.
		syncHttpClient.addHeader("Range", "bytes=" + startPosition + "-" + endPosition);
		syncHttpClient.get(entry.getUrl(), fileAsyncHttpResponseHandler);
		// 暂停时未读完的连接在此关闭
		syncHttpClient.getHttpClient().getConnectionManager().shutdown();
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
		// 使请求结束时不再报告成功或失败
		interrupt();
	}
}
