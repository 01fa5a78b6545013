/*
 * Renders the header row above the finished downloads. It shows a TagItemInfo's title and a
 * clear-history text. A tap on that text calls the listener's clearHistory. The private
 * clearAllFinishApp shows a confirm dialog. On confirm it posts a delete-all request to
 * DataDownChanger, and on cancel it only closes the dialog.
 */
package com.quarilor.mkt.recyclerView.itemView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.home.download.ManagerDownFragment;
import com.quarilor.mkt.home.download.adapter.ManageDownAdapter;
import com.quarilor.mkt.home.download.entities.ManagerDownEntity;
import com.quarilor.mkt.home.download.notiyui.DataDownChanger;
import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.extra.ABRecyclerViewTypeExtraHolder;

/**
 * “任务管理”下历史记录的TagHolder
 *
 */
public class ManagerDownFinishTagViewHolder implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {
    private String TAG = "ManagerDownFinishTagViewHolder";
    private ABRecyclerViewTypeExtraHolder holder;
    private Context context;
    private BaseRecyclerAdapter adapter;
    /**
     * It may be null. Then the clear-history text does nothing when tapped.
     */
    private ManageDownAdapter.ManagerDownOnRecyclerViewListener onRecyclerViewListener;
    public ManagerDownFinishTagViewHolder(Context context, BaseRecyclerAdapter adapter, ManageDownAdapter.ManagerDownOnRecyclerViewListener onRecyclerViewListener) {
        this.context = context;
        this.adapter = adapter;
        View view = LayoutInflater.from(context).inflate(R.layout.manager_down_finish_tag_view, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        holder = new ABRecyclerViewTypeExtraHolder(view);
        this.onRecyclerViewListener  = onRecyclerViewListener;

    }

    @Override
    public ABRecyclerViewTypeExtraHolder getReusableComponent() {
        return holder;
    }

    @Override
    public void fitEvents() {
        TextView manageDownClearHistoryTv = holder.obtainView(R.id.manageDownClearHistoryTv);
        manageDownClearHistoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRecyclerViewListener != null) {
                    //清除历史记录
                    onRecyclerViewListener.clearHistory();
                }
            }
        });
    }

    @Override
    public void fitDatas(int position) {
        // The entry at position must be a TagItemInfo, since it is cast without a type check. Any
        // other type makes the cast throw ClassCastException.
        TagItemInfo tagItemInfo = (TagItemInfo) adapter.getRecyclerList().get(position);
        holder.obtainView(R.id.manageDownFinishTv, TextView.class).setText(tagItemInfo.getTitle());
    }


    /*调用 DataDownChange 清除所有下载的app*/
    private void clearAllFinishApp() {
        // The dialog asks whether the local downloaded files should be deleted too. Only the
        // positive button posts a request, and both buttons dismiss the dialog themselves.
        new AlertDialog.Builder(context).setTitle("清除历史记录").setMessage("将同时删除已下载的本地文件？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // appEntity is null and what is DEL_FINISH_ALL, meaning a request for all entries rather
                // than a single app.
                ManagerDownEntity managerDownEntity = new ManagerDownEntity();
                managerDownEntity.appEntity = null;
                managerDownEntity.what = ManagerDownFragment.DEL_FINISH_ALL;
                // The request goes to DataDownChanger.postStatus; this row does not change the
                // adapter's list itself.
                DataDownChanger.getInstance(context).postStatus(managerDownEntity);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel posts nothing, so history and files stay as they were.
                dialog.dismiss();

            }
        }).create().show();
    }
}
