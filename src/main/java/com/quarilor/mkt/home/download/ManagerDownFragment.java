/*
 * Shows a two-section list of downloads, in progress and finished, with a tag row heading each
 * section that counts its items, and deletes single items or all finished items. A delete button
 * reaches onDelBtnClick, which bundles the item into a ManagerDownEntity, asks for confirmation
 * where needed and hands the bundle to doOperate. doOperate runs the deletion on a background
 * thread and posts the same bundle to mHandler, keyed by its operation code. mHandler then edits
 * the list rows, refreshes the tag counts, resets the download records and closes the progress
 * dialog. The layout built in initData, with each tag row before its items, is assumed by the
 * index arithmetic in updateFinishAllData.
 */
package com.quarilor.mkt.home.download;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.quarilor.mkt.Interface.DoCallback;
import com.quarilor.mkt.Interface.DoCallbackThread;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter.ITEM_TYPE;
import com.quarilor.mkt.base.BaseRecyclerFragment;
import com.quarilor.mkt.db.controller.AppEntityController;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.entities.BaseEntity;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.home.download.adapter.ManageDownAdapter;
import com.quarilor.mkt.home.download.entities.ManagerDownEntity;
import com.quarilor.mkt.recyclerView.layoutmanager.ABaseLinearLayoutManager;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.widget.MyProgressDialog;
import com.quarilor.mkt.db.controller.DownloadEntityController;
import com.quarilor.mkt.home.download.entities.DownloadEntity;
import com.quarilor.mkt.home.download.entities.DownloadStatus;

import java.util.ArrayList;

public class ManagerDownFragment extends BaseRecyclerFragment implements ManageDownAdapter.ManagerDownOnRecyclerViewListener {
    private String TAG = "ManagerDownFragment";


    /**
     * The first three codes arrive as button types in onDelBtnClick. All five are also message
     * codes that mHandler switches on.
     */
    public static final int DEL_UN_FINISH_ITEM = 0x801;//删除未完成条目
    public static final int DEL_FINISH_ITEM = 0x802;//删除完成
    public static final int DEL_UN_FINISH_COMPLETED = 0x803; //删除未完成同时并完成下载

    public static final int DEL_ERROR = 0x805; //删除出错
    public static final int DEL_FINISH_ALL = 0x804; //删除已完成任务列表


    /**
     * Created in pullRefresh, shown by doOperate for user deletions, and closed by mHandler after
     * any message.
     */
    private MyProgressDialog dialog = null;

    /**
     * Reused for each clear-all request from clearHistory. Its appEntity is nulled because that
     * operation has no single row. The local of the same name in the handler shadows it.
     */
    private ManagerDownEntity managerDownEntity = new ManagerDownEntity();

    // 通过Handler的方法判断当前状态，实时更新UI
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // Runs on the handler's looper thread after doOperate's background work, so every list
        // change for a deletion happens here and not on the worker thread.
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Trace.d(TAG, "msg.what=" + msg.what);
            // The operation this message reports, as doOperate sent it; later clicks have their own.
            ManagerDownEntity managerDownEntity = (ManagerDownEntity) msg.obj;
            // Only the operation codes below change rows. DEL_ERROR carries no object and falls to
            // default.
            switch (msg.what) {
                case DEL_UN_FINISH_ITEM:
                    // The row is looked up where it is now, as other rows may have moved since
                    // the button was pressed.
                    removeItemPosition(baseRecyclerAdapter.getRecyclerList().indexOf(managerDownEntity.appEntity));
                    updateUnFinishTag();
                    // The record is cleared to NOTHING and broadcast through DownloadDataChanger
                    // so listeners see the reset state. It is also passed to
                    // DownloadManager.cancel, because this item had not finished downloading.
                    managerDownEntity.downloadEntity.reset();
                    managerDownEntity.downloadEntity.setStatus(DownloadStatus.NOTHING);
                    DownloadDataChanger.getInstance().notifyDownloadDataChange(managerDownEntity.downloadEntity);
                    DownloadManager.getInstance(getActivity()).cancel(managerDownEntity.downloadEntity);
                    break;
                case DEL_FINISH_ITEM:
                    removeItemPosition(baseRecyclerAdapter.getRecyclerList().indexOf(managerDownEntity.appEntity));
                    // Same steps as the unfinished case but without the cancel call, since this
                    // item had already finished.
                    updateFinishTag();
                    managerDownEntity.downloadEntity.reset();
                    managerDownEntity.downloadEntity.setStatus(DownloadStatus.NOTHING);
                    DownloadDataChanger.getInstance().notifyDownloadDataChange(managerDownEntity.downloadEntity);
                    break;
                case DEL_FINISH_ALL:
                    // Resets every record in the snapshot that clearHistory stored, not the
                    // manager's current list.
                    updateFinishTag();
                    updateFinishAllData();
                    for (DownloadEntity item : downloadEntities) {
                        item.reset();
                        item.setStatus(DownloadStatus.NOTHING);
                        DownloadDataChanger.getInstance().notifyDownloadDataChange(item);
                    }
                    break;
                case DEL_UN_FINISH_COMPLETED:
                    // A position of -1 means no position was stored, or the row was already
                    // moved by an earlier report, so the list is left unchanged.
                    int position = managerDownEntity.appEntity.getListPosition();
                    if (position != -1) {
                        // Example: for [unfinished tag, a, b, finished tag, c] with a stored at 1,
                        // a is removed and appended as a finished row. This gives [unfinished tag,
                        // b, finished tag, c, a] with a at 4. Because the finished section ends
                        // the list, appending places the row inside it.
                        baseRecyclerAdapter.getRecyclerList().remove(position);
                        baseRecyclerAdapter.notifyItemRemoved(position);
                        managerDownEntity.appEntity.setType(ITEM_TYPE.DOWN_FINISH_ITEM.ordinal());
                        baseRecyclerAdapter.getRecyclerList().add(managerDownEntity.appEntity);
                        int newPosition = baseRecyclerAdapter.getRecyclerList().size() - 1;
                        baseRecyclerAdapter.notifyItemInserted(newPosition);
                        // Clearing the stored position means a second completion report for the
                        // same entity changes nothing.
                        managerDownEntity.appEntity.setListPosition(-1);
                        updateUnFinishTag();
                        updateFinishTag();
                    }
                    break;
                default:
                    break;
            }
            // Closed for every message, including DEL_ERROR and completion moves for which
            // doOperate never showed it.
            if (dialog != null) {
                dialog.closeDialog();
            }
        }


    };
    /**
     * Snapshot of finished records taken by clearHistory before deletion. The handler's
     * DEL_FINISH_ALL case iterates it after the worker thread finishes.
     */
    private ArrayList<DownloadEntity> downloadEntities = null;

    /**
     * 是否需要添加ViewPager
     */
    @Override
    public boolean isViewPager() {
        return false;
    }

    private DownloadManager downloadManager;

    /**
     * 获取RecyclerView的适配器
     */
    @Override
    protected BaseRecyclerAdapter getRecyclerAdapter() {
        // The adapter starts empty and initData fills it. Passing this fragment as the listener
        // routes delete clicks to onDelBtnClick.
        return new ManageDownAdapter(getActivity(), null, null, this);
    }

    /**
     * 获取布局管理器
     */
    @Override
    protected ABaseLinearLayoutManager getLayoutManager() {
        return new ABaseLinearLayoutManager(getActivity());
    }

    @Override
    protected void pullRefresh() {
        // doOperate shows the dialog built below, so this must run before any deletion.
        onChildRefresh();
        setIsOpenPullRefresh(false);
        dialog = new MyProgressDialog(getActivity());
        dialog.setMessage("删除中...");
    }

    /**
     * 正常的上拉刷新
     */
    @Override
    protected void onChildRefresh() {
        // The manager is fetched before initData because initData and both tag builders read its
        // lists.
        downloadManager = DownloadManager.getInstance(getActivity());
        initData();
        onRefreshCompleted();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Rebuilds the list in a fixed order: unfinished tag, unfinished items, finished tag,
        // finished items. updateFinishAllData computes indices from this order.
        baseRecyclerAdapter.clearBaseList();
        baseRecyclerAdapter.addBase(createUnfinishTag());
        baseRecyclerAdapter.addBaseList(convertDownloadList(downloadManager.getUnFinishDownloadList(), ITEM_TYPE.DOWN_UNFINISH_ITEM.ordinal()));
        baseRecyclerAdapter.addBase(createFinishTag());
        baseRecyclerAdapter.addBaseList(convertDownloadList(downloadManager.getDownloadedList(), ITEM_TYPE.DOWN_FINISH_ITEM.ordinal()));
        baseRecyclerAdapter.notifyDataSetChanged();
    }


    public ArrayList<BaseEntity> convertDownloadList(ArrayList<DownloadEntity> downloadEntities, int type) {
        ArrayList<BaseEntity> appList = new ArrayList<BaseEntity>();
        // Each download record is matched to its app by the same id, and the list order is kept.
        // The given type decides whether the row is drawn as an unfinished or finished item.
        for (DownloadEntity downloadEntity : downloadEntities) {
            AppEntity appEntity = AppEntityController.queryById(downloadEntity.getId());
            appEntity.setType(type);
            appList.add(appEntity);
        }
        return appList;

    }

    /**
     * 下载列表标示
     */
    private TagItemInfo createUnfinishTag() {
        TagItemInfo unfinishTagItemInfo = new TagItemInfo();
        // Example: two unfinished downloads give "下载中(2)", and none gives the plain title.
        if (downloadManager.getUnFinishDownloadList().size() > 0) {
            unfinishTagItemInfo.setTitle("下载中(" + downloadManager.getUnFinishDownloadList().size() + ")");
        } else {
            unfinishTagItemInfo.setTitle("下载中");
        }

        unfinishTagItemInfo.setType(ITEM_TYPE.UN_FINISH_TAG.ordinal());
        return unfinishTagItemInfo;
    }


    private void updateUnFinishTag() {
        // Finds the first row whose view type is the unfinished tag and replaces it with a freshly
        // counted tag. If no such row exists, nothing changes.
        int itemCount = baseRecyclerAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            if (baseRecyclerAdapter.getItemViewType(i) == ITEM_TYPE.UN_FINISH_TAG.ordinal()) {
                baseRecyclerAdapter.getRecyclerList().set(i, createUnfinishTag());
                baseRecyclerAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void updateFinishTag() {
        // The same search for the finished tag row, so its count follows the manager's current
        // downloaded list.
        int itemCount = baseRecyclerAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            if (baseRecyclerAdapter.getItemViewType(i) == ITEM_TYPE.FINISH_TAG.ordinal()) {
                baseRecyclerAdapter.getRecyclerList().set(i, createFinishTag());
                baseRecyclerAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 下载列表标示
     */
    private TagItemInfo createFinishTag() {
        TagItemInfo finishTagItemInfo = new TagItemInfo();
        // Same rule as createUnfinishTag for the finished section: "已完成(2)" for two, or "已完成"
        // when empty.
        if (downloadManager.getDownloadedList().size() > 0) {
            finishTagItemInfo.setTitle("已完成(" + downloadManager.getDownloadedList().size() + ")");
        } else {
            finishTagItemInfo.setTitle("已完成");
        }
        finishTagItemInfo.setType(ITEM_TYPE.FINISH_TAG.ordinal());
        return finishTagItemInfo;
    }

    private void updateFinishAllData() {
        // Both tag rows sit before the finished items, so those items start at the unfinished
        // count plus 2. With 3 unfinished items, the unfinished tag is at 0, its items at 1 to 3,
        // the finished tag at 4, and finished items from 5. Removing from the end backwards leaves
        // the lower indices unchanged as rows are removed.
        int firstFinishedIndex = downloadManager.getUnFinishDownloadList().size() + 2;
        int lastIndex = baseRecyclerAdapter.getItemCount() - 1;
        for (int i = lastIndex; i >= firstFinishedIndex; i--) {
            removeItemPosition(i);
        }
    }

    /**
     * The whole list is built at once by initData, so there is nothing more to load.
     */
    @Override
    protected void onChildLoadMoreData() {

    }

    /**
     * Rows respond only to their delete buttons.
     */
    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onDelBtnClick(int position, int type) {

        BaseEntity baseEntity = (BaseEntity) baseRecyclerAdapter.getRecyclerList().get(position);
        // Tag rows are not AppEntity and are ignored. The clicked position is stored on the entity
        // so a later DEL_UN_FINISH_COMPLETED message can find the row.
        if (baseEntity instanceof AppEntity) {
            ((AppEntity) baseEntity).setListPosition(position);
            // The record, the entity, its position and the requested code are bundled here, one
            // bundle per click, so the background thread and the handler act on the same item.
            final ManagerDownEntity managerDownEntity = new ManagerDownEntity();
            // The download record is looked up by the app's id so the handler can reset it after
            // deletion.
            managerDownEntity.downloadEntity = DownloadEntityController.queryById(((AppEntity) baseEntity).getId());
            managerDownEntity.appEntity = (AppEntity) baseEntity;
            managerDownEntity.what = type;
            // Both deletions ask for confirmation first. A completion report is passed on at once,
            // and any other type does nothing.
            switch (type) {
                case DEL_UN_FINISH_ITEM:
                case DEL_FINISH_ITEM:
                    AlertDialog alert = new AlertDialog.Builder(getActivity()).setTitle("删除任务")
                            .setMessage("将同时删除已下载的本地文件？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    doOperate(managerDownEntity);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    alert.show();
                    break;
                case DEL_UN_FINISH_COMPLETED:
                    doOperate(managerDownEntity);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void clearHistory() {
        // The finished list is captured here, before deletion, so the handler can reset those
        // records afterwards. A null or empty list only writes a log line.
        downloadEntities = DownloadManager.getInstance(getActivity()).getDownloadedList();
        if (downloadEntities != null && downloadEntities.size() != 0) {
            managerDownEntity.appEntity = null;
            managerDownEntity.what = DEL_FINISH_ALL;
            AlertDialog alert = new AlertDialog.Builder(getActivity()).setTitle("删除任务")
                    .setMessage("将同时删除已下载的本地文件？")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            doOperate(managerDownEntity);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            alert.show();
        } else {
            Trace.d(TAG, "没有数据可删除");

        }
    }


    /**
     * Deletes every entry in the manager's downloaded list as it stands at the time of the call,
     * running on the worker thread.
     */
    private static void deleteAllFinishDown(Context context) {
        DownloadManager.getInstance(context).deleteDownloadEntry(true, DownloadManager.getInstance(context).getDownloadedList());
    }


    /**
     * 将对任务的操作封装起来，这是耗时操作，不能放在主线程里面去执行
     */
    private void doOperate(final ManagerDownEntity entity) {
        // No progress dialog is shown for a completion move, as it only rearranges rows. Its code
        // matches no case below, so the worker just posts the message.
        if (DEL_UN_FINISH_COMPLETED != entity.what) {
            dialog.showDialog();
        }
        // 新开启一个分支线程，因为这是一个比较耗时的操作
        new DoCallbackThread(new DoCallback() {
            @Override
            public void doResult() {
                try {
                    switch (entity.what) {
                        case DEL_UN_FINISH_ITEM:
                            DownloadManager.getInstance(getActivity()).deleteDownloadEntry(true, entity.appEntity.getId());
                            break;
                        case DEL_FINISH_ITEM:
                            DownloadManager.getInstance(getActivity()).deleteDownloadEntry(true, entity.appEntity.getId());
                            break;
                        case DEL_FINISH_ALL:
                            deleteAllFinishDown(getActivity());
                            break;

                    }
                    // Posting the bundle hands the row changes to mHandler instead of touching the
                    // adapter from this worker thread. msg.obj carries the same entity the click
                    // created.
                    mHandler.obtainMessage(entity.what, entity).sendToTarget();
                } catch (Exception e) {
                    // Any failure during deletion is reported with the error code, which changes
                    // no rows; the handler only closes the dialog.
                    mHandler.sendEmptyMessage(DEL_ERROR);
                }

            }
        }).start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
