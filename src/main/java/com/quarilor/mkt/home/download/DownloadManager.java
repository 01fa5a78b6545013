package com.quarilor.mkt.home.download;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.db.controller.DownloadEntityController;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.home.download.callback.RequestCallBack;
import com.quarilor.mkt.home.download.entities.DownloadConstants;
import com.quarilor.mkt.home.download.entities.DownloadEntity;
import com.quarilor.mkt.home.download.entities.DownloadStatus;
import com.quarilor.mkt.utilities.ApkUtils;
import com.quarilor.mkt.utilities.FileUtils;
import com.quarilor.mkt.utilities.SPUtils;
import com.quarilor.mkt.utilities.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * [下载管理类] 控制一个应用从下载前 -> 下载中 -> 下载后 的一个过程
 * <p/>
 */
public class DownloadManager {
    private Context context;
    private String TAG = "DownloadManager";
    private DownloadDataChanger mDownloadChanger;
    private HashMap<String, DownloadTask> mDownloadingTask;
    private LinkedHashMap<String, DownloadEntity> mDownloadingEntries;
    private static final int MIN_EXECUTION_INTERVEL = 500;
    private Handler mDownloadHandler = new Handler() {
        // 通知观察者下载数据变化, 并检查任务状态
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DownloadEntity entry = (DownloadEntity) msg.obj;
                    mDownloadChanger.notifyDownloadDataChange(entry);
                    checkStatus(entry);
                    break;
            }
        }
    };

    DownloadManager(Context context) {
        this.context = context;
        mDownloadChanger = DownloadDataChanger.getInstance();
        mDownloadingTask = new HashMap<>();
        // controller for EntityDao
        mDownloadingEntries = DownloadEntityController.queryAllUnCompletedRecord();
        if (mDownloadingEntries == null) {
            mDownloadingEntries = new LinkedHashMap<>();
        }
    }


    public HashMap<String, DownloadEntity> getDownloadQueue() {
        return mDownloadingEntries;
    }

    public HashMap<String, DownloadTask> getDownloadTasks() {
        return mDownloadingTask;
    }

    public String getDownloadAppName() {
        StringBuffer name = new StringBuffer();
        Iterator<Map.Entry<String, DownloadEntity>> iter = mDownloadingEntries.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DownloadEntity> entrty = iter.next();
            DownloadEntity value = entrty.getValue();
            if (value.getStatus() == DownloadStatus.DOWNLOADING) {
                name.append(value.getName());
            }
        }
        return name.toString();
    }

    public ArrayList<BaseEntity> getUnFinishDownloadList() {
        ArrayList<BaseEntity> downloadList = new ArrayList<BaseEntity>();
        Iterator<Map.Entry<String, DownloadEntity>> iter = mDownloadingEntries.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DownloadEntity> entrty = iter.next();
            DownloadEntity value = entrty.getValue();
            // 筛选出 非完成态
            if (value.getStatus() != DownloadStatus.COMPLETE && value.getStatus() != DownloadStatus.INSTALLED) {
                value.setType(BaseRecyclerAdapter.ITEM_TYPE.DOWN_UNFINISH_ITEM.ordinal());
                downloadList.add(value);
            }
        }
        return downloadList;
    }

    public ArrayList<BaseEntity> getDownloadedList() {
        ArrayList<BaseEntity> downloadList = new ArrayList<BaseEntity>();
        Iterator<Map.Entry<String, DownloadEntity>> iter = mDownloadingEntries.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DownloadEntity> entrty = iter.next();
            DownloadEntity value = entrty.getValue();
            if (value.getStatus() == DownloadStatus.COMPLETE || value.getStatus() == DownloadStatus.INSTALLED) {
                value.setType(BaseRecyclerAdapter.ITEM_TYPE.DOWN_FINISH_ITEM.ordinal());
                downloadList.add(value);
            }
        }
        return downloadList;
    }

    public ArrayList<DownloadEntity> getDownloadList() {
        ArrayList<DownloadEntity> downloadList = new ArrayList<>();
        Iterator<Map.Entry<String, DownloadEntity>> iter = mDownloadingEntries.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DownloadEntity> entrty = iter.next();
            DownloadEntity value = entrty.getValue();
            downloadList.add(value);
        }
        return downloadList;
    }

    /**
     * 清除已完成和已安装的下载记录
     */
    public void clearHistoryDownload() {
        Object[] array = mDownloadingEntries.values().toArray();
        for (int i = 0; i < array.length; i++) {
            DownloadEntity entry = (DownloadEntity) array[i];
            if (entry.getStatus() == DownloadStatus.COMPLETE || entry.getStatus() == DownloadStatus.INSTALLED) {
                getDownloadTasks().remove(entry.getId());
                getDownloadQueue().remove(entry.getId());
                DownloadEntityController.delete(entry.getId());
                FileUtils.deleteFile(entry.getFileSavePath());
                Trace.d("clearHistoryDownload===" + entry.getId());
            }
        }
        // 删除历史 item对象
        DownloadEntity entry = new DownloadEntity();
        entry.setType(ManagerDownFragment.DEL_FINISH_ITEM);
        entry.setName("删除历史");
        entry.setProgress(0);
        entry.setPosition(-1);
        mDownloadChanger.notifyDownloadDataChange(entry);
    }

    public void dellDownloadEntityAllInfo(String name) {    ///删除软件的所有内容

        DownloadEntity downloadEntity = DownloadEntityController.queryForName(name);
        if (downloadEntity != null) {
            getDownloadTasks().remove(downloadEntity.getId());
            getDownloadQueue().remove(downloadEntity.getId());
            DownloadEntityController.delete(downloadEntity.getId());

            downloadEntity.setProgress(0);
            downloadEntity.setStatus(DownloadStatus.NOTHING);
            mDownloadChanger.notifyDownloadDataChange(downloadEntity);
        }
    }

    public void cancelDownload(DownloadEntity entry) {
        HashMap<String, DownloadTask> tasks = getDownloadTasks();
        if (tasks.containsKey(entry.getId())) {
            tasks.get(entry.getId()).cancel();
        }
        getDownloadTasks().remove(entry.getId());
        getDownloadQueue().remove(entry.getId());
        DownloadEntityController.delete(entry.getId());
        FileUtils.deleteFile(entry.getFileSavePath());

        entry.setProgress(0);
        entry.setStatus(DownloadStatus.NOTHING);
        mDownloadChanger.notifyDownloadDataChange(entry);
    }


    public void resumeDownload(DownloadEntity entry, DownloadRequestCallBack baseCallBack) {
        if (getDownloadQueue().containsKey(entry.getId())) {
            DownloadEntity entity = getDownloadQueue().get(entry.getId());
            Log.d(TAG, "resumeDownload--name=" + entity.getName() + "---progress=" + entity.getProgress() + "---fileLength=" + entity.getFileLength());
            if (entity.getFileLength() == entity.getProgress()) {
                entity.setStatus(DownloadStatus.COMPLETE);
                DownloadEntityController.addOrUpdate(entity);
                DownloadDataChanger.getInstance().notifyDownloadDataChange(entity);
            } else
                addDownload(getDownloadQueue().get(entry.getId()), baseCallBack);
        }
    }

    public void pauseDownload(DownloadEntity entry) {
        HashMap<String, DownloadTask> tasks = getDownloadTasks();
        if (tasks.containsKey(entry.getId())) {
            tasks.get(entry.getId()).pause();
            Trace.d("pauseDownload--name" + entry.getName() + "---" + entry.getStatus().name());
            entry.setStatus(DownloadStatus.PAUSE);
            DownloadEntityController.addOrUpdate(entry);
        }
    }

    public void stopAllDownload() {
        HashMap<String, DownloadEntity> queue = getDownloadQueue();
        HashMap<String, DownloadTask> tasks = getDownloadTasks();
        for (Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
            entry.getValue().pause();
            if (queue.containsKey(entry.getKey())) {
                queue.get(entry.getKey()).setStatus(DownloadStatus.PAUSE);
                DownloadEntityController.addOrUpdate(queue.get(entry.getKey()));
            }
        }
    }

    public void recoverDownload() {
        HashMap<String, DownloadEntity> queue = getDownloadQueue();
        for (Map.Entry<String, DownloadEntity> entry : queue.entrySet()) {
            if (entry.getValue().getStatus() == DownloadStatus.PAUSE) {
                addDownload(entry.getValue(), new DownloadRequestCallBack());
            }
        }
    }

    public void interruptDownload() {
        HashMap<String, DownloadEntity> queue = getDownloadQueue();
        HashMap<String, DownloadTask> tasks = getDownloadTasks();
        for (Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
            entry.getValue().pauseByNet();
            if (queue.containsKey(entry.getKey())) {
                queue.get(entry.getKey()).setStatus(DownloadStatus.PAUSE);
                DownloadEntityController.addOrUpdate(queue.get(entry.getKey()));
            }
        }
    }


    /**
     * @param entry          entity
     * @param baseCallBack
     * @功能: 开始一个新的下载任务
     */
    public void startNewDownload(DownloadEntity entry, DownloadRequestCallBack baseCallBack) {
        addDownload(entry, baseCallBack);
    }

    /**
     * @param entry
     * @param baseCallBack
     * @功能 : 增加到下载队列,
     * 首先看看要加入的队列中是否有这个东西, 没有,
     * 那么加入下载队列.
     * 此时要做的是, 查看一下当下 Task数量
     */
    private synchronized void addDownload(DownloadEntity entry, DownloadRequestCallBack baseCallBack) {
        if (!getDownloadQueue().containsKey(entry.getId())) {
            getDownloadQueue().put(entry.getId(), entry);
        }
        // 判断正在下载的本地文件数量 用户设置上限Or默认上限
        int num = (int) SPUtils.getParam(context, "set_download_num", DownloadConstants.MAX_DOWLOAD_THREAD_SIZE);
        if (getDownloadTasks().size() >= num) {
            entry.setStatus(DownloadStatus.WAITING);
            entry.setCreateTime(System.currentTimeMillis());
            DownloadEntityController.addOrUpdate(entry);
            mDownloadChanger.notifyDownloadDataChange(entry);
        } else
            startDownload(entry, baseCallBack);
    }

    /**
     * @param entry
     * @param baseCallBack
     * @功能 : 执行下载任务
     */
    public synchronized void startDownload(DownloadEntity entry, DownloadRequestCallBack baseCallBack) {
        // 设置状态为 PREPARE, 添加其 createTime
        entry.setStatus(DownloadStatus.PREPARE);
        entry.setCreateTime(System.currentTimeMillis());
        DownloadEntityController.addOrUpdate(entry);
        // 通知下载准备中
        mDownloadChanger.notifyDownloadDataChange(entry);

        // 按 entityId 保存下载任务
        DownloadTask task = new DownloadTask(entry, new ManagerCallBack(entry, baseCallBack));
        getDownloadTasks().put(entry.getId(), task);
        task.start();
    }


    private long getTotalRxBytes() {
        return TrafficStats.getUidRxBytes(DdzsApplication.gContext.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }

    // 任务结束后移除任务, 并启动等待中的下载
    protected void checkStatus(DownloadEntity entry) {
        switch (entry.getStatus()) {
            case CANCEL:
            case COMPLETE:
            case PAUSE:
            case FAILURE:
                getDownloadTasks().remove(entry.getId());
                HashMap<String, DownloadEntity> mDownloadQueue = getDownloadQueue();
                for (Map.Entry<String, DownloadEntity> entity : mDownloadQueue.entrySet()) {
                    if (entity.getValue().getStatus() == DownloadStatus.WAITING) {
                        addDownload(entity.getValue(), new DownloadRequestCallBack());
                    }
                }
                break;
            case INTERRUPT:
                getDownloadTasks().remove(entry.getId());
                break;
        }
    }

    /**
     * download callback
     * <p/>
     */
    public class ManagerCallBack extends RequestCallBack<File> {
        private DownloadEntity downloadEntity;
        private RequestCallBack<File> baseCallBack = null;

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        private ManagerCallBack(DownloadEntity downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadEntity = downloadInfo;
            setRate(MIN_EXECUTION_INTERVEL);
        }

        public Object getUserTag() {
            if (baseCallBack == null)
                return null;
            return baseCallBack.getUserTag();
        }

        public void setUserTag(Object userTag) {
            if (baseCallBack != null)
                baseCallBack.setUserTag(userTag);
        }

        @Override
        public void onStart() {
            downloadEntity.setStatus(DownloadStatus.NOTHING);
            DownloadEntityController.addOrUpdate(downloadEntity);
            Message msg = new Message();
            msg.obj = downloadEntity;
            msg.what = 1;
            mDownloadHandler.sendMessage(msg);
        }

        public void onCancelled() {
            downloadEntity.setStatus(DownloadStatus.CANCEL);
            DownloadEntityController.addOrUpdate(downloadEntity);
            Message msg = new Message();
            msg.obj = downloadEntity;
            msg.what = 1;
            mDownloadHandler.sendMessage(msg);
        }

        public void onSuccess(DownloadEntity downloadEntity) {
            downloadEntity.setStatus(DownloadStatus.COMPLETE);

            DownloadEntityController.addOrUpdate(downloadEntity);
            Message msg = new Message();
            msg.obj = this.downloadEntity;
            msg.what = 1;

            mDownloadHandler.sendMessage(msg);
            boolean isPrompt = (boolean) SPUtils.getParam(context, "set_prompt_install", true);
            if (isPrompt) {
                Trace.d(downloadEntity.getName() + "已下载完成");
            }

            // 已获取 root 权限时静默安装
            boolean isSilent = (boolean)SPUtils.getParam(context,"set_root_right",false);
            if (isSilent == true){
                   ApkUtils.silentInstall(downloadEntity.getFileSavePath());

            }

        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            downloadEntity.setProgress(current);
            downloadEntity.setStatus(DownloadStatus.DOWNLOADING);
            DownloadEntityController.addOrUpdate(downloadEntity);
            Message msg = new Message();
            msg.obj = downloadEntity;
            msg.what = 1;
            mDownloadHandler.sendMessage(msg);
        }

        public void onPause() {
            Trace.d(TAG + "onPause---");
            downloadEntity.setStatus(DownloadStatus.PAUSE);
            DownloadEntityController.addOrUpdate(downloadEntity);
            Message msg = new Message();
            msg.obj = downloadEntity;
            msg.what = 1;
            mDownloadHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(Exception error, String msgs) {

            downloadEntity.setStatus(DownloadStatus.FAILURE);
            DownloadEntityController.addOrUpdate(downloadEntity);
            Message msg = new Message();
            downloadEntity.setProgress(0);
            msg.obj = downloadEntity;
            msg.what = 1;
            mDownloadHandler.sendMessage(msg);
        }

    }
}
