/*
 * Shows a grid of search keywords read from local storage six at a time, and passes a tapped
 * keyword to the host activity through OnClickSearchGridView. The change button steps through
 * stored pages, going back to page 1 when a page comes back empty. When storage holds no keywords
 * at all, it downloads page 1 with page size 100, stores it through DDZSCommon.getKeyStrEntity,
 * and shows the first stored page. The sort button only shows a notice, and resume and pause are
 * reported to Baidu StatService.
 */
package com.quarilor.mkt.home.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.Interface.MyJsonHttpResponseHandler;
import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.db.controller.KeyStrEntityController;
import com.quarilor.mkt.entities.KeyStrEntity;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.quarilor.mkt.utilities.TextUtil;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.widget.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SearchFragment extends BasePageFragment implements View.OnClickListener {
	private String TAG = "SearchFragment";
	/**
	 * Set in onAttach; a host activity that does not implement OnClickSearchGridView makes
	 * onAttach throw.
	 */
	public OnClickSearchGridView onClickSearchGridView = null;

	private GridView searchGridView;
	private SearchAdapter searchAdapter;
	private LinearLayout searchChangeLv;
	private LinearLayout searchSortLv;

	private List<KeyStrEntity> lists;
	private MyProgressDialog myProgressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			onClickSearchGridView = (OnClickSearchGridView) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnClickSearchGridView");
		}
	}

	public interface OnClickSearchGridView {
		public void onGridView(String key);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with a null parent, so layout parameters set on the root of
		// fragment_search are not applied.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search, null);
		searchGridView = (GridView) view.findViewById(R.id.searchGridView);
		searchChangeLv = (LinearLayout) view.findViewById(R.id.searchChangeLv);
		searchChangeLv.setOnClickListener(this);
		searchSortLv = (LinearLayout) view.findViewById(R.id.searchSortLv);
		searchSortLv.setOnClickListener(this);

		searchAdapter = new SearchAdapter(getActivity());
		searchGridView.setAdapter(searchAdapter);
		searchGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The keyword is read from the entity the grid's adapter holds at that position,
				// then passed as a string.
				if (onClickSearchGridView != null)
					onClickSearchGridView.onGridView(((KeyStrEntity) parent.getAdapter().getItem(position)).getStr());
			}
		});

		// Shows stored page 1 when the view is created and leaves page at 2.
		getSearchKey();

		return view;
	}

	/**
	 * page always points to the page after the one on screen, since getSearchKey uses page++.
	 */
	private int page = 1;
	private int pageSize = 6;

	private void getSearchKey() {
		lists = KeyStrEntityController.queryPage(page++, pageSize);
		// Example: if pages 1 and 2 are full and page 3 comes back empty, page resets to 1, page 1
		// is shown again and page becomes 2.
		if (!TextUtil.isNotEmpty(lists)) {
			page = 1;
			lists = KeyStrEntityController.queryPage(page++, pageSize);
		}
		searchAdapter.setmItems(lists);
		searchAdapter.notifyDataSetChanged();
	}

	private void getNetSearchKey() {
		myProgressDialog = new MyProgressDialog(getActivity());
		myProgressDialog.setMessage("加载数据...");
		myProgressDialog.showDialog();
		// The response itself is not shown: it is stored first, and the grid is then refilled from
		// storage starting at page 1.
		DdzsHttpClient.get("s=Down/getSearchKeyList&page=1&pageSize=100", null, new MyJsonHttpResponseHandler() {
			@Override
			protected void onJsonSuccess(int statusCode, Header[] headers, JSONObject json) {
				DDZSCommon.getKeyStrEntity(json);
				page = 1;
				lists = KeyStrEntityController.queryPage(page++, pageSize);
				searchAdapter.setmItems(lists);
				searchAdapter.notifyDataSetChanged();
				if (myProgressDialog != null)
					myProgressDialog.closeDialog();
			}

			@Override
			protected void onJsonFailurePageDEC() {
				if (myProgressDialog != null)
					myProgressDialog.closeDialog();
			}
		});
	}

	class SearchAdapter extends BaseAdapter {
		private Context context;
		private List<KeyStrEntity> mItems = new ArrayList<KeyStrEntity>();

		public SearchAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Only the reference is swapped; callers must call notifyDataSetChanged afterwards, as
		 * both loading paths do.
		 */
		private void setmItems(List<KeyStrEntity> mItems) {
			this.mItems = mItems;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public KeyStrEntity getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.search_tv_item, null);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.search_tv_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			KeyStrEntity keyStr = mItems.get(position);
			// The text view also carries its KeyStrEntity as a tag.
			viewHolder.tv.setTag(keyStr);
			viewHolder.tv.setText(keyStr.getStr());

			return convertView;
		}

		class ViewHolder {
			private TextView tv;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchChangeLv:
			// Page 1 is read only to learn whether storage has any keywords; getSearchKey
			// overwrites lists with the next page.
			lists = KeyStrEntityController.queryPage(1, pageSize);
			if (TextUtil.isNotEmpty(lists)) {
				getSearchKey();
			} else {
				getNetSearchKey();
			}
			break;
		case R.id.searchSortLv:
			Trace.show(getActivity(), "搜索排行榜--些功能未完成");
			break;
		default:
			break;
		}
	}

	@Override
	public void fetchData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume here is paired with StatService.onPause in onPause.
		StatService.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}
}
