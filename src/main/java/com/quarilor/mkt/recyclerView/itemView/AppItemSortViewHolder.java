/*
 * Binds an app row on a ranking list, adding a rank badge after the plain app row is bound. The
 * rank and the badge background come from the row position alone, so the list's order sets each
 * rank.
 */
package com.quarilor.mkt.recyclerView.itemView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;

/**
 * 排行榜 app 列表的ViewHolder：app 条目加上排名标志
 */
public class AppItemSortViewHolder extends AppItemViewHolder {

    public AppItemSortViewHolder(Context context, BaseRecyclerAdapter adapter) {
        super(context, adapter);
    }

    /**
     * The rank is the row position plus one; the first three ranks have their own badge colour.
     */
    @Override
    public void fitDatas(int position) {
        // Binds the ordinary app row first, then adds the badge on top.
        super.fitDatas(position);
        // 排名顺序
        TextView sortLogo = getReusableComponent().obtainView(R.id.app_item_sort_logo, TextView.class);
        sortLogo.setVisibility(View.VISIBLE);
        sortLogo.setText("" + (position + 1));
        // Position is counted without the header. Position 0 gives "1" and the first badge,
        // position 2 gives "3" and the third badge, and position 4 gives "5" and the common badge.
        switch (position + 1) {
            case 1:
                sortLogo.setBackgroundResource(R.drawable.bg_sort_first_circle);
                break;
            case 2:
                sortLogo.setBackgroundResource(R.drawable.bg_sort_second_circle);
                break;
            case 3:
                sortLogo.setBackgroundResource(R.drawable.bg_sort_third_circle);
                break;
            default:
                sortLogo.setBackgroundResource(R.drawable.bg_sort_other_circle);
                break;
        }
    }
}
