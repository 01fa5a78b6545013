/*
 * Adapts java.util.Observer to download updates: update casts the Observable to
 * DownloadDataChanger and passes its current entity to onDownloadStatusChanged.
 */
package com.quarilor.mkt.home.download;

import com.quarilor.mkt.home.download.entities.DownloadEntity;

import java.util.Observable;
import java.util.Observer;

/**
 * [下载观察者]
 * 监听下载状态的改变, 回调onDownloadStatusChanged()方法
 * <p/>
 */
public abstract class DownloadWatcher implements Observer {

    public void update(Observable observable, Object data) {
        onDownloadStatusChanged(((DownloadDataChanger) observable).getDownloadEntity());
    }

    public abstract void onDownloadStatusChanged(DownloadEntity downloadEntity);


}
