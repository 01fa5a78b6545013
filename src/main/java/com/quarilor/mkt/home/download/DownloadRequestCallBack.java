package com.quarilor.mkt.home.download;

import com.quarilor.mkt.home.download.callback.RequestCallBack;

import java.io.File;

/**
 * The plain download callback, handed to DownloadManager when nothing outside it listens:
 * DownloadManager.ManagerCallBack does the work.
 */
public class DownloadRequestCallBack extends RequestCallBack<File> {
}
