/*
 * List adapter for APK files to be cleared, showing each file's icon, name, version and size with
 * a check box. Check state lives in isSelected and the checked files in delFiles, both keyed by
 * position. setAppLists resets both, and changeClearAll sets every row at once. Each box's
 * listener updates both maps and tells an optional CheckAllStatus whether every row is now
 * checked. Callers read the selection through getDelAppLists.
 */
package com.quarilor.mkt.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarilor.mkt.R;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.utilities.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 安装包清理列表，记录被勾选待删除的文件
 */
public class ClearAdapter extends BaseAdapter {

    /**
     * isSelected and delFiles are keyed by list position, so they become meaningless once the
     * file list is replaced or reordered.
     */
    private String TAG = "ClearAdapter";
    private Context context;
    private List<File> clearFiles = new ArrayList<>();
    private HashMap<Integer, Boolean> isSelected = new HashMap<>();
    private HashMap<Integer, File> delFiles = new HashMap<>();
    /**
     * Reads false only while changeCheckAll is running doCheck, so a CheckAllStatus can tell
     * through getIsCheckAll that the change came from a row box.
     */
    private boolean isCheckAll = true;
    private CheckAllStatus checkAllStatus;


    public ClearAdapter(Context context) {
        this.context = context;
    }


    /**
     * Resets every row to unchecked and empties delFiles, so no file of an earlier list stays
     * marked for deletion.
     */
    private void initData() {
        delFiles.clear();
        for (int i = 0; i < clearFiles.size(); i++) {

            isSelected.put(i, false);

        }
        notifyDataSetChanged();
    }

    /**
     * Does not call CheckAllStatus itself, but the redraw rebinds visible rows, and any box whose
     * state changes then fires its listener and reports through changeCheckAll.
     */
    public void changeClearAll(boolean isAll) {
        for (int i = 0; i < clearFiles.size(); i++) {
            if (isAll) {
                delFiles.put(i, clearFiles.get(i));
            } else {
                delFiles.remove(i);
            }
            isSelected.put(i, isAll);

        }
        notifyDataSetChanged();
    }

    public void setAppLists(List<File> appLists) {
        clearFiles = appLists;
        initData();
    }

    /**
     * Returns the live map, so later checks change what the caller holds.
     */
    public HashMap<Integer, File> getDelAppLists() {
        return delFiles;
    }

    @Override
    public int getCount() {
        return clearFiles.size();
    }

    @Override
    public File getItem(int position) {
        return clearFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.apk_clear_item, null);
            holderView.icon = (ImageView) convertView.findViewById(R.id.apk_clear_item_iv);
            holderView.nameTv = (TextView) convertView.findViewById(R.id.apk_clear_item_name_tv);
            holderView.sizeTv = (TextView) convertView.findViewById(R.id.apk_clear_item_size_tv);
            holderView.versionTv = (TextView) convertView.findViewById(R.id.apk_clear_item_vesion_tv);
            holderView.cb = (CheckBox) convertView.findViewById(R.id.apk_clear_item_size_cb);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        final File file = clearFiles.get(position);
        AppEntity appEntity = FileUtils.getFileApkInfo(file, context);
        holderView.icon.setImageDrawable(appEntity.getIconDra());
        holderView.nameTv.setText(appEntity.getName());
        holderView.sizeTv.setText(Formatter.formatFileSize(context, file.length()));
        holderView.versionTv.setText(appEntity.getVersionName());
        // The new listener must be set before setChecked below. A recycled row still carries the
        // listener of its old position, and setChecked would otherwise fire it and change that
        // position's entry.
        holderView.cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                isSelected.put(position, isChecked);
                if (isChecked) {
                    delFiles.put(position, file);

                } else {
                    delFiles.remove(position);

                }
                // With three files, checking the third box leaves 3 entries in delFiles, equal to
                // getCount, so doCheck(true) is called; unchecking any one leaves 2 and reports
                // false.
                if (delFiles.size() == getCount()) {
                    changeCheckAll(true);
                } else if (delFiles.size() == 0) {
                    changeCheckAll(false);
                } else {
                    changeCheckAll(false);

                }


            }
        });


        // Unboxing throws if this position was never set in initData or changeClearAll.
        holderView.cb.setChecked(isSelected.get(position));
        return convertView;
    }

    public void setCheckAllStatus(CheckAllStatus checkAllStatus) {
        this.checkAllStatus = checkAllStatus;
    }

    private void changeCheckAll(boolean isAll) {
        isCheckAll = false;
        if (checkAllStatus != null) {
            checkAllStatus.doCheck(isAll);
        }
        isCheckAll = true;
    }

    public boolean getIsCheckAll() {
        return isCheckAll;
    }

    class HolderView {
        ImageView icon;
        TextView nameTv;
        TextView versionTv;
        TextView sizeTv;
        CheckBox cb;

    }

    /**
     * Receives true when every row is checked and false otherwise, after each row change.
     */
    public interface CheckAllStatus {
        public void doCheck(boolean isCheckAll);
    }
}
