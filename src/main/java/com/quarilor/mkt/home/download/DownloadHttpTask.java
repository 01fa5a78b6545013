/*
 * Coordinates a multi-range download: the file is split into MAX_FILE_THREAD_SIZE ranges, each
 * fetched by a DownloadHttpThread, and each range's offset is kept in the entry's downloadedData
 * map so a later task resumes where it stopped. run finds the total size if unknown, computes the
 * range size, then every 500 ms starts missing ranges and restarts ranges that ended on a network
 * error. Range threads call update(index, length, pos), which adds to the current length and
 * reports success, overrun failure or throttled progress to the RequestCallBack. pause, cancel and
 * pauseByNet change status, which stops the polling loop, and pause each range thread.
 */
package com.quarilor.mkt.home.download;

import android.os.SystemClock;

import com.quarilor.mkt.home.download.callback.RequestCallBack;
import com.quarilor.mkt.home.download.entities.DownloadConstants;
import com.quarilor.mkt.home.download.entities.DownloadEntity;
import com.quarilor.mkt.home.download.entities.DownloadStatus;
import com.quarilor.mkt.utilities.FileUtils;
import com.quarilor.mkt.utilities.TextUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class DownloadHttpTask extends Thread
{

	private String TAG = "DownloadTask";

	private DownloadHttpThread[] downloads = new DownloadHttpThread[DownloadConstants.MAX_FILE_THREAD_SIZE];

	private DownloadEntity entry;

	private boolean isFinished;

	private int percent = 0;

	private DownloadStatus status = DownloadStatus.DOWNLOADING;

	private long lastUpdateTime = 0;

	private RequestCallBack requestCallBack;

	public DownloadHttpTask(DownloadEntity entry, RequestCallBack requestCallBack)
	{
		this.entry = entry;
		this.requestCallBack = requestCallBack;
		// Without saved progress every range starts at offset 0, so each thread begins at index *
		// blocks.
		if (!TextUtil.isNotEmpty(entry.getDownloadedData()))
		{
			// 存放下载的文件的进度，key为线程id,value为该线程下载的进度
			HashMap<Integer, Integer> data = new HashMap<Integer, Integer>();
			for (int i = 0; i < DownloadConstants.MAX_FILE_THREAD_SIZE; i++)
			{
				data.put(i, 0);
			}
			entry.setDownloadedData(data);
			// 从头下载时删除旧文件
			FileUtils.deleteFile(entry.getFileSavePath());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run()
	{
		super.run();
		// 文件大小未知时先请求第一个字节, 从 Content-Range 读出总大小; 地址无效则下载失败
		if (entry.getTotalLength() <= 0)
		{
			try
			{
				HttpURLConnection conn = (HttpURLConnection) new URL(entry.getUrl()).openConnection();
				// For a reply header such as "bytes 0-0/12345" the text after the last slash gives
				// a total of 12345; a non-numeric total makes parseLong throw, which is caught
				// below and ends the download as failed.
				conn.setRequestProperty("Range", "bytes=0-0");
				int code = conn.getResponseCode();
				String range = conn.getHeaderField("Content-Range");
				conn.disconnect();
				if (range == null)
				{
					throw new IOException("HTTP " + code);
				}
				entry.setTotalLength(Long.parseLong(range.substring(range.lastIndexOf('/') + 1)));
			} catch (Exception e)
			{
				onDownloadFail(e);
				return;
			}
		}
		// Range size is rounded up. For example, with three threads a 10-byte file gives blocks 4
		// and ranges 0-3, 4-7 and 8-9, since the thread clamps the last end to the file size.
		long blocks = entry.getTotalLength() / DownloadConstants.MAX_FILE_THREAD_SIZE;
		if (entry.getTotalLength() % DownloadConstants.MAX_FILE_THREAD_SIZE != 0)
		{
			blocks = blocks + 1;// 如果有余数表示要将整存的字节数分到最后一块上
		}

		try
		{
			// 暂停、取消或中断后停止检测
			while (!checkIfIsFinished() && status == DownloadStatus.DOWNLOADING)// 如果没有下载完，循环检测
			{
				for (int i = 0; i < downloads.length; i++)
				{
					// A range is (re)started when its slot is empty or its thread ended with a
					// network error; the new thread reads its saved offset, so bytes already
					// written are not fetched again.
					if (downloads[i] == null
							|| (downloads[i].isNetError() && downloads[i].isCompleted()))// 当有下载线程因网络问题失败时
					{
						downloads[i] = new DownloadHttpThread(this, i, blocks, entry);
						downloads[i].setPriority(Thread.MAX_PRIORITY);
						downloads[i].start();// 重新启动该段的下载线程
					}
				}
				Thread.sleep(500);
			}
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * DownloadTask的下载任务是否完成
	 * @return
	 */
	private synchronized boolean checkIfIsFinished()
	{
		// Returns false at the first empty or unfinished slot, so the result is true only when
		// every range thread completed without a network error.
		boolean result = false;
		boolean isFinished = false;
		for (int i = 0; i < downloads.length; i++)
		{
			if (downloads[i] == null)
			{
				return result;
			} else
			{
				isFinished = downloads[i].isCompleted() && !downloads[i].isNetError();
			}
			if (!isFinished)
			{
				return result;
			}
		}
		result = isFinished;
		return result;
	}

	/**
	 * 更新当前进度
	 * @param bytesWritten
	 * @param totalSize
	 */
	public synchronized void update(long bytesWritten, long totalSize)
	{
		entry.setCurrentLength(bytesWritten);
		// Integer percent: with a total of 1000, 5 bytes gives 0 and nothing is reported, 10 bytes
		// gives 1; percent is only read here, so any step of at least 1% passes, then reports are
		// spaced by the callback's rate in milliseconds.
		if (entry.getCurrentLength() * 100 / (entry.getTotalLength()) > percent)
		{
			long currTime = SystemClock.uptimeMillis();
			if (requestCallBack != null && currTime - lastUpdateTime >= requestCallBack.getRate())
			{
				lastUpdateTime = currTime;
				requestCallBack.onLoading(entry.getTotalLength(), entry.getCurrentLength(), true);
			}
		}
	}

	/**
	 * 全部下载成功
	 */
	public synchronized void success()
	{
		status = DownloadStatus.COMPLETED;
		entry.setStatus(status);
		if (requestCallBack != null)
		{
			requestCallBack.onSuccess(entry);
		}
	}

	/**
	 * 下载异常
	 */
	public synchronized void failed()
	{
		// Range threads call this on a network error; below the 4096-byte overrun nothing is
		// reported and run's loop restarts the range instead.
		if (entry.getCurrentLength() > entry.getTotalLength() + 4096)// 进度超出总大小4096字节以上才算下载失败，留有一定误差
		{
			if (requestCallBack != null)
			{
				requestCallBack.onFailure(new Exception("下载失败"), "下载错误");
			}
		}
	}

	/**
	 * 每次下载完更新当前进度
	 * @param index
	 * @param readLength
	 * @param curPos
	 */
	public synchronized void update(int index, int readLength, int curPos)
	{
		// 暂停、取消后到达的数据不计入进度, 继续下载时该段会重新写入
		if (status != DownloadStatus.DOWNLOADING)
		{
			return;
		}
		// 合计每次读取的长度并更新下载数据
		HashMap<Integer, Integer> downloadedData = entry.getDownloadedData();
		// The map holds each range's offset within its range, which a new DownloadHttpThread adds
		// to index * blocks to resume.
		downloadedData.put(index, curPos);
		entry.setCurrentLength(entry.getCurrentLength() + readLength);
		entry.setDownloadedData(downloadedData);
		if (entry.getCurrentLength() == entry.getTotalLength())
		{
			// 下载完成了的通知,100%时则不用通知百分比了
			status = DownloadStatus.COMPLETED;
			entry.setStatus(status);
			if (requestCallBack != null)
			{
				requestCallBack.onSuccess(entry);
			}
		} else if (entry.getCurrentLength() > entry.getTotalLength() + 4096)// 进度超出总大小4096字节以上才算下载失败，留有一定误差
		{
			// 下载失败的通知
			if (requestCallBack != null)
			{
				requestCallBack.onFailure(new Exception("下载失败"), "下载错误");
			}
		} else
		{
			if (entry.getCurrentLength() * 100 / (entry.getTotalLength()) > percent)
			{
				long currTime = SystemClock.uptimeMillis();
				if (requestCallBack != null && currTime - lastUpdateTime >= requestCallBack.getRate())
				{
					lastUpdateTime = currTime;
					requestCallBack.onLoading(entry.getTotalLength(), entry.getCurrentLength(), true);
				}
			}
		}
	}

	/**
	 * 暂停下载
	 */
	public synchronized void pause()
	{
		// Setting PAUSED also ends run's polling loop, and update ignores any bytes still arriving
		// from the paused threads.
		status = DownloadStatus.PAUSED;
		for (int i = 0; i < downloads.length; i++)
		{
			if (downloads[i] != null)
			{
				downloads[i].pause();
			}
		}
		if (requestCallBack != null)
		{
			requestCallBack.onPause();
		}
	}

	/**
	 * 取消下载
	 */
	public synchronized void cancel()
	{
		status = DownloadStatus.CANCELED;
		for (int i = 0; i < downloads.length; i++)
		{
			if (downloads[i] != null)
			{
				downloads[i].pause();
			}
		}
	}

	/**
	 * 下载中断
	 */
	public void pauseByNet()
	{
		status = DownloadStatus.INTERRUPT;
		for (int i = 0; i < downloads.length; i++)
		{
			if (downloads[i] != null)
			{
				downloads[i].pause();
			}
		}
	}

	/**
	 * 下载错误
	 * @param e
	 */
	public void onDownloadFail(Exception e)
	{
		// Sets INTERRUPT first, so run's loop stops restarting ranges before the failure is
		// reported.
		pauseByNet();
		if (requestCallBack != null)
		{
			requestCallBack.onFailure(e, "下载错误");
		}
	}
}
