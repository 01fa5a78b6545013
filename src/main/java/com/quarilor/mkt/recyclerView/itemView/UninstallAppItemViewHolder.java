/*
 * Renders one installed app in the uninstall list. The row shows a MyApplicationInfo's icon,
 * label, version and size, plus a button. A button click passes the row's position to the
 * listener's onBtnClick. The class extends ListRecyclerDownloadHolder. Its refresh runs
 * refreshProgressData, whose body is empty, so only fitDatas changes the row's views.
 */
package com.quarilor.mkt.recyclerView.itemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.adapter.UninstallAppRecyclerAdapter;
import com.quarilor.mkt.common.Common;
import com.quarilor.mkt.entities.MyApplicationInfo;
import com.quarilor.mkt.home.download.ListRecyclerDownloadHolder;
import com.quarilor.mkt.recyclerView.adapter.ABAdapterTypeRender;
import com.quarilor.mkt.recyclerView.extra.ABRecyclerViewTypeExtraHolder;

public class UninstallAppItemViewHolder extends ListRecyclerDownloadHolder implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder> {
    private String TAG = "AppItemViewHolder";
    /**
     * The last entry bound by fitDatas; each bind overwrites it.
     */
    MyApplicationInfo myApplicationInfo = null;
    private ABRecyclerViewTypeExtraHolder holder;
    /**
     * It may be null. Then the button click does nothing.
     */
    private UninstallAppRecyclerAdapter.OnRecyclerViewListener onRecyclerViewListener;
    private Context context;
    private BaseRecyclerAdapter adapter;


    public UninstallAppItemViewHolder(Context context, BaseRecyclerAdapter adapter, UninstallAppRecyclerAdapter.OnRecyclerViewListener onRecyclerViewListener) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        this.onRecyclerViewListener = onRecyclerViewListener;
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_uninstall_apps_item, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        holder = new ABRecyclerViewTypeExtraHolder(view);
    }


    @Override
    public ABRecyclerViewTypeExtraHolder getReusableComponent() {
        return holder;
    }

    @Override
    public void fitEvents() {
        holder.obtainView(R.id.uninstallAppsItemBtn, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRecyclerViewListener != null) {
                    // The position is read when the click happens, not captured when the row was
                    // bound.
                    onRecyclerViewListener.onBtnClick(holder.getRealItemPosition());
                }
            }
        });
    }

    @Override
    public void fitDatas(int position) {
        // The entry at position is cast to MyApplicationInfo without a type check. Any other type
        // throws ClassCastException.
        myApplicationInfo = (MyApplicationInfo) adapter.getRecyclerList().get(position);

        // 卸载的到应用
        holder.obtainView(R.id.uninstallAppsItemIcon, ImageView.class).setImageDrawable(myApplicationInfo.getAppIcon());
        holder.obtainView(R.id.uninstallAppsItemName, TextView.class).setText(myApplicationInfo.getAppLabel());
        holder.obtainView(R.id.uninstallAppsItemVer, TextView.class).setText(myApplicationInfo.getVersionName());
        // The size is turned into display text by Common.KBtoMB before it is shown.
        holder.obtainView(R.id.uninstallAppsItemSize, TextView.class).setText(Common.KBtoMB(myApplicationInfo.getSize()));
        holder.obtainView(R.id.uninstallAppsItemBtn, Button.class);
    }
    @Override
    public void refresh() {
        //重新更新进度
        refreshProgressData();
    }

    private void refreshProgressData() {
    }
}
