/*
 * Tracks app downloads from queueing to completion. It keeps an in-memory map of entities keyed by
 * id, mirrored to the database through DownloadEntityController, plus a map of running
 * DownloadHttpTask objects. Public calls such as add, resume, pause and cancel change an entity's
 * status, save it and notify DownloadDataChanger observers. New work goes through addDownload,
 * which either starts a task or parks the entity as WAITING when the concurrent limit is reached.
 * Each task reports through a ManagerCallBack, which posts the entity to mDownloadHandler; the
 * handler notifies observers and calls checkStatus, which frees the finished task's slot and
 * restarts waiting entries.
 */
package com.quarilor.mkt.home.download;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.db.controller.DownloadEntityController;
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
    /**
     * Running tasks keyed by entity id. addDownload compares its size against the concurrency
     * limit, so an entry left here after its task ends keeps a slot occupied and waiting downloads
     * may never start.
     */
    private HashMap<String, DownloadHttpTask> mDownloadingTask;
    /**
     * Every known entity keyed by id, in insertion order, seeded from the database in the
     * constructor. getDownloadQueue returns this live map, so changes made by callers change the
     * manager's state.
     */
    private LinkedHashMap<String, DownloadEntity> mDownloadingEntries;
    private static final int MIN_EXECUTION_INTERVAL = 500;
    private static DownloadManager instance;
    // 下载文件存放目录
    private File downloadDir;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first creates the manager. Messages that task callbacks post from other threads are
     * handled there.
     */
    private Handler mDownloadHandler = new Handler() {
        // 通知观察者下载数据变化, 并检查任务状态
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // What 1 is the only message kind. Every callback method and
                // deleteDownloadEntry(String) send it with the entity as obj.
                case 1:
                    DownloadEntity entry = (DownloadEntity) msg.obj;
                    mDownloadChanger.notifyDownloadDataChange(entry);
                    // Observers are notified first, so they see the entity's final status before
                    // checkStatus may restart waiting entries.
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
        mDownloadingEntries = DownloadEntityController.queryAllDownloadRecord();
        // When there are no stored records the query yields null, so an empty map is used and
        // later iteration and put calls still work.
        if (mDownloadingEntries == null) {
            mDownloadingEntries = new LinkedHashMap<>();
        }
    }


    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold on to the caller's
            // activity. Later calls ignore their context argument.
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setDownloadDir(File downloadDir) {
        this.downloadDir = downloadDir;
    }

    /**
     * 最多同时下载数量, 用户设置("set_download_num")未保存时使用
     */
    public int getMaxDownloadTasks() {
        return DownloadConstants.MAX_DOWNLOAD_THREAD_SIZE;
    }

    /**
     * Writes a static field shared by every reader. A saved "set_download_num" preference still
     * overrides it in addDownload.
     */
    public void setMaxDownloadTasks(int maxDownloadTasks) {
        DownloadConstants.MAX_DOWNLOAD_THREAD_SIZE = maxDownloadTasks;
    }

    public HashMap<String, DownloadEntity> getDownloadQueue() {
        return mDownloadingEntries;
    }

    public HashMap<String, DownloadHttpTask> getDownloadTasks() {
        return mDownloadingTask;
    }

    /**
     * Joins the names of DOWNLOADING entries back to back with no separator, and returns an empty
     * string when nothing is downloading.
     */
    public String getDownloadAppName() {
        StringBuffer name = new StringBuffer();
        Iterator<Map.Entry<String, DownloadEntity>> iter = mDownloadingEntries.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DownloadEntity> entry = iter.next();
            DownloadEntity value = entry.getValue();
            if (value.getStatus() == DownloadStatus.DOWNLOADING) {
                name.append(value.getName());
            }
        }
        return name.toString();
    }

    public ArrayList<DownloadEntity> getUnFinishDownloadList() {
        ArrayList<DownloadEntity> downloadList = new ArrayList<DownloadEntity>();
        Iterator<Map.Entry<String, DownloadEntity>> iter = mDownloadingEntries.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DownloadEntity> entry = iter.next();
            DownloadEntity value = entry.getValue();
            // 筛选出 非完成态
            if (value.getStatus() != DownloadStatus.COMPLETED && value.getStatus() != DownloadStatus.INSTALLED) {
                // Sets the view type on the shared entity object itself, so the instance held in
                // the queue now carries the unfinished-row type.
                value.setType(BaseRecyclerAdapter.ITEM_TYPE.DOWN_UNFINISH_ITEM.ordinal());
                downloadList.add(value);
            }
        }
        return downloadList;
    }

    public ArrayList<DownloadEntity> getDownloadedList() {
        ArrayList<DownloadEntity> downloadList = new ArrayList<DownloadEntity>();
        Iterator<Map.Entry<String, DownloadEntity>> iter = mDownloadingEntries.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DownloadEntity> entry = iter.next();
            DownloadEntity value = entry.getValue();
            if (value.getStatus() == DownloadStatus.COMPLETED || value.getStatus() == DownloadStatus.INSTALLED) {
                value.setType(BaseRecyclerAdapter.ITEM_TYPE.DOWN_FINISH_ITEM.ordinal());
                downloadList.add(value);
            }
        }
        return downloadList;
    }

    /**
     * Returns every entity whatever its status, in the map's insertion order. Putting an existing
     * id again keeps its original position.
     */
    public ArrayList<DownloadEntity> getDownloadList() {
        ArrayList<DownloadEntity> downloadList = new ArrayList<>();
        Iterator<Map.Entry<String, DownloadEntity>> iter = mDownloadingEntries.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DownloadEntity> entry = iter.next();
            DownloadEntity value = entry.getValue();
            downloadList.add(value);
        }
        return downloadList;
    }

    /**
     * 清除给定的下载记录(如已完成和已安装的), isDeleteFile 时同时删除文件
     */
    public void deleteDownloadEntry(boolean isDeleteFile, ArrayList<DownloadEntity> entries) {
        // Unlike the single-id overload, this removes tasks from the map without cancelling them,
        // so the list is expected to hold finished records.
        for (DownloadEntity entry : entries) {
            getDownloadTasks().remove(entry.getId());
            getDownloadQueue().remove(entry.getId());
            DownloadEntityController.delete(entry.getId());
            if (isDeleteFile) FileUtils.deleteFile(entry.getFileSavePath());
            Trace.d("clearHistoryDownload===" + entry.getId());
        }
        // 删除历史 item对象
        DownloadEntity entry = new DownloadEntity();
        entry.setType(ManagerDownFragment.DEL_FINISH_ITEM);
        entry.setName("删除历史");
        entry.setCurrentLength(0);
        entry.setPosition(-1);
        mDownloadChanger.notifyDownloadDataChange(entry);
    }

    public void deleteDownloadEntry(boolean isDeleteFile, String id) {    ///删除软件的所有内容

        // The record is looked up in the database rather than in the queue, so an id with no saved
        // row is ignored entirely.
        DownloadEntity downloadEntity = DownloadEntityController.queryById(id);
        if (downloadEntity != null) {
            DownloadHttpTask task = getDownloadTasks().remove(downloadEntity.getId());
            if (task != null) task.cancel();
            getDownloadQueue().remove(downloadEntity.getId());
            DownloadEntityController.delete(downloadEntity.getId());
            if (isDeleteFile) FileUtils.deleteFile(downloadEntity.getFileSavePath());

            // The entity is reset to NOTHING with zero progress so it shows as not downloaded.
            // checkStatus has no case for NOTHING, so no waiting entry is started here.
            downloadEntity.setCurrentLength(0);
            downloadEntity.setStatus(DownloadStatus.NOTHING);
            // 可在后台线程调用, 经 mDownloadHandler 在主线程通知观察者
            mDownloadHandler.obtainMessage(1, downloadEntity).sendToTarget();
        }
    }

    /**
     * Unlike deleteDownloadEntry, this always deletes the saved file and notifies observers
     * directly on the calling thread.
     */
    public void cancel(DownloadEntity entry) {
        HashMap<String, DownloadHttpTask> tasks = getDownloadTasks();
        if (tasks.containsKey(entry.getId())) {
            tasks.get(entry.getId()).cancel();
        }
        getDownloadTasks().remove(entry.getId());
        getDownloadQueue().remove(entry.getId());
        DownloadEntityController.delete(entry.getId());
        FileUtils.deleteFile(entry.getFileSavePath());

        entry.setCurrentLength(0);
        entry.setStatus(DownloadStatus.NOTHING);
        mDownloadChanger.notifyDownloadDataChange(entry);
    }


    /**
     * 继续下载(暂停、失败或已重置的记录), 已保存的字节保留
     */
    public void resume(DownloadEntity entity) {
        Log.d(TAG, "resumeDownload--name=" + entity.getName() + "---progress=" + entity.getCurrentLength() + "---fileLength=" + entity.getTotalLength());
        // If the known length has been fully received, for example total 1000 and current 1000,
        // the entity is marked COMPLETED without starting a task. A total of 0 always goes to
        // addDownload.
        if (entity.getTotalLength() > 0 && entity.getTotalLength() == entity.getCurrentLength()) {
            entity.setStatus(DownloadStatus.COMPLETED);
            DownloadEntityController.addOrUpdate(entity);
            DownloadDataChanger.getInstance().notifyDownloadDataChange(entity);
        } else
            addDownload(entity, new DownloadRequestCallBack());
    }

    public void pause(DownloadEntity entry) {
        HashMap<String, DownloadHttpTask> tasks = getDownloadTasks();
        if (tasks.containsKey(entry.getId())) {
            tasks.get(entry.getId()).pause();
        }
        // 等待中(尚无任务)的记录同样暂停
        Trace.d("pauseDownload--name" + entry.getName() + "---" + entry.getStatus().name());
        // PAUSED is set even when no task exists, so a WAITING entry leaves the wait line, and
        // later checkStatus passes skip it.
        entry.setStatus(DownloadStatus.PAUSED);
        DownloadEntityController.addOrUpdate(entry);
        mDownloadChanger.notifyDownloadDataChange(entry);
    }

    public void stopAllDownload() {
        HashMap<String, DownloadEntity> queue = getDownloadQueue();
        HashMap<String, DownloadHttpTask> tasks = getDownloadTasks();
        // Each task is paused and its entity marked and saved as PAUSED. This method does not
        // remove tasks from mDownloadingTask.
        for (Map.Entry<String, DownloadHttpTask> entry : tasks.entrySet()) {
            entry.getValue().pause();
            if (queue.containsKey(entry.getKey())) {
                queue.get(entry.getKey()).setStatus(DownloadStatus.PAUSED);
                DownloadEntityController.addOrUpdate(queue.get(entry.getKey()));
            }
        }
    }

    /**
     * Restarts every PAUSED entry, including ones the user paused, through addDownload, so the
     * concurrency limit still applies.
     */
    public void recoverDownload() {
        HashMap<String, DownloadEntity> queue = getDownloadQueue();
        for (Map.Entry<String, DownloadEntity> entry : queue.entrySet()) {
            if (entry.getValue().getStatus() == DownloadStatus.PAUSED) {
                addDownload(entry.getValue(), new DownloadRequestCallBack());
            }
        }
    }

    public void interruptDownload() {
        HashMap<String, DownloadEntity> queue = getDownloadQueue();
        HashMap<String, DownloadHttpTask> tasks = getDownloadTasks();
        for (Map.Entry<String, DownloadHttpTask> entry : tasks.entrySet()) {
            // Same as stopAllDownload, except each task is paused through pauseByNet.
            entry.getValue().pauseByNet();
            if (queue.containsKey(entry.getKey())) {
                queue.get(entry.getKey()).setStatus(DownloadStatus.PAUSED);
                DownloadEntityController.addOrUpdate(queue.get(entry.getKey()));
            }
        }
    }


    /**
     * @param entry          entity
     * @功能: 开始一个新的下载任务
     */
    public void add(DownloadEntity entry) {
        addDownload(entry, new DownloadRequestCallBack());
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
        // 以最新传入的对象为准
        getDownloadQueue().put(entry.getId(), entry);
        // 判断正在下载的本地文件数量 用户设置上限Or默认上限
        int num = (int) SPUtils.getParam(context, "set_download_num", DownloadConstants.MAX_DOWNLOAD_THREAD_SIZE);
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
        // The file is the entity id plus ".apk" under downloadDir, so one id always maps to the
        // same path. setDownloadDir must be called first.
        entry.setFileSavePath(new File(downloadDir, entry.getId() + ".apk").getAbsolutePath());
        DownloadEntityController.addOrUpdate(entry);
        // 通知下载准备中
        mDownloadChanger.notifyDownloadDataChange(entry);

        // 按 entityId 保存下载任务
        DownloadHttpTask task = new DownloadHttpTask(entry, new ManagerCallBack(entry, baseCallBack));
        // The task is registered before start so its slot is already counted if the task reports
        // back quickly.
        getDownloadTasks().put(entry.getId(), task);
        task.start();
    }


    private long getTotalRxBytes() {
        return TrafficStats.getUidRxBytes(DdzsApplication.gContext.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }

    // 任务结束后移除任务, 并启动等待中的下载
    protected void checkStatus(DownloadEntity entry) {
        // CANCELED, COMPLETED, PAUSED and FAILURE free the slot and offer it to WAITING entries.
        // addDownload checks the limit again, so with one free slot and three waiters only the
        // first in queue order starts; the other two are saved as WAITING again with a new
        // createTime.
        switch (entry.getStatus()) {
            case CANCELED:
            case COMPLETED:
            case PAUSED:
            case FAILURE:
                getDownloadTasks().remove(entry.getId());
                HashMap<String, DownloadEntity> queue = getDownloadQueue();
                for (Map.Entry<String, DownloadEntity> entity : queue.entrySet()) {
                    if (entity.getValue().getStatus() == DownloadStatus.WAITING) {
                        addDownload(entity.getValue(), new DownloadRequestCallBack());
                    }
                }
                break;
            // INTERRUPT only frees the slot and starts no waiting entry.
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
        // 上次进度的字节数和时间, 用于计算速度
        private long lastLength;
        private long lastTime = SystemClock.uptimeMillis();

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        private ManagerCallBack(DownloadEntity downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadEntity = downloadInfo;
            this.baseCallBack = baseCallBack;
            // Starting from the saved length means the first speed sample of a resumed download
            // counts only newly received bytes.
            lastLength = downloadInfo.getCurrentLength();
            setRate(MIN_EXECUTION_INTERVAL);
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
            // checkStatus ignores NOTHING, so the task keeps its slot while it runs.
            downloadEntity.setStatus(DownloadStatus.NOTHING);
            DownloadEntityController.addOrUpdate(downloadEntity);
            Message msg = new Message();
            msg.obj = downloadEntity;
            msg.what = 1;
            mDownloadHandler.sendMessage(msg);
            if (baseCallBack != null) baseCallBack.onStart();
        }

        /**
         * Unlike the other events, a cancel is not forwarded to baseCallBack.
         */
        public void onCancelled() {
            downloadEntity.setStatus(DownloadStatus.CANCELED);
            DownloadEntityController.addOrUpdate(downloadEntity);
            Message msg = new Message();
            msg.obj = downloadEntity;
            msg.what = 1;
            mDownloadHandler.sendMessage(msg);
        }

        public void onSuccess(DownloadEntity downloadEntity) {
            downloadEntity.setStatus(DownloadStatus.COMPLETED);

            DownloadEntityController.addOrUpdate(downloadEntity);
            Message msg = new Message();
            msg.obj = this.downloadEntity;
            msg.what = 1;

            mDownloadHandler.sendMessage(msg);
            // The "set_prompt_install" setting, default true, only decides whether a completion
            // line is logged.
            boolean isPrompt = (boolean) SPUtils.getParam(context, "set_prompt_install", true);
            if (isPrompt) {
                Trace.d(downloadEntity.getName() + "已下载完成");
            }

            // 已获取 root 权限时静默安装
            boolean isSilent = (boolean)SPUtils.getParam(context,"set_root_right",false);
            if (isSilent == true){
                   ApkUtils.silentInstall(downloadEntity.getFileSavePath());

            }
            if (baseCallBack != null) baseCallBack.onSuccess(downloadEntity);

        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            long now = SystemClock.uptimeMillis();
            // Speed is bytes per second since the last callback. For example, current 300000 after
            // last 100000 over 500 ms gives 200000 * 1000 / 500 = 400000. Math.max keeps the
            // divisor at least 1 when two calls share a millisecond.
            downloadEntity.setSpeed((current - lastLength) * 1000 / Math.max(now - lastTime, 1));
            lastLength = current;
            lastTime = now;
            downloadEntity.setCurrentLength(current);
            downloadEntity.setStatus(DownloadStatus.DOWNLOADING);
            DownloadEntityController.addOrUpdate(downloadEntity);
            Message msg = new Message();
            msg.obj = downloadEntity;
            msg.what = 1;
            mDownloadHandler.sendMessage(msg);
            if (baseCallBack != null) baseCallBack.onLoading(total, current, isUploading);
        }

        public void onPause() {
            Trace.d(TAG + "onPause---");
            downloadEntity.setStatus(DownloadStatus.PAUSED);
            DownloadEntityController.addOrUpdate(downloadEntity);
            Message msg = new Message();
            msg.obj = downloadEntity;
            msg.what = 1;
            mDownloadHandler.sendMessage(msg);
            if (baseCallBack != null) baseCallBack.onPause();
        }

        @Override
        public void onFailure(Exception error, String msgs) {

            // The handler receives FAILURE, so checkStatus frees this slot and starts waiting
            // entries.
            downloadEntity.setStatus(DownloadStatus.FAILURE);
            DownloadEntityController.addOrUpdate(downloadEntity);
            Message msg = new Message();
            downloadEntity.setCurrentLength(0);
            // 进度清零后重试从头下载
            downloadEntity.setDownloadedData(null);
            msg.obj = downloadEntity;
            msg.what = 1;
            mDownloadHandler.sendMessage(msg);
            if (baseCallBack != null) baseCallBack.onFailure(error, msgs);
        }

    }
}
