/*
 * Reports the installed third-party apps to the server on a worker thread, stores the update and
 * app data that come back, then runs the optional callback. run builds numbered request parameters
 * and posts them with postSync. The handler writes the two database tables, and doResult runs last
 * on this same worker thread.
 */
package com.quarilor.mkt.Interface;

import android.content.Context;

import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.db.controller.AppEntityController;
import com.quarilor.mkt.db.controller.UpdateAppEntityController;
import com.quarilor.mkt.entities.MyApplicationInfo;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.quarilor.mkt.net.HttpConstants;
import com.quarilor.mkt.utilities.ApkUtils;
import com.quarilor.mkt.utilities.Trace;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdateAppThread extends Thread {
    private DoCallback doCallback;
    private Context context;

    public UpdateAppThread(Context context, DoCallback doCallback) {
        this.doCallback = doCallback;
        this.context = context;
    }

    @Override
    public void run() {
        super.run();


        List<MyApplicationInfo> localApps = ApkUtils.queryFilterAppInfo(ApkUtils.FILTER_THIRD_APP, context);
        RequestParams params = new RequestParams();
        // Parameters are numbered from 0: with two apps the request carries size=2, pkg0, vName0,
        // pkg1 and vName1.
        params.put("size", localApps.size());
        for (int i = 0; i < localApps.size(); i++) {
            params.put("pkg" + i, localApps.get(i).getPkgName());
            params.put("vName" + i, localApps.get(i).getVersionName());
        }
        DdzsHttpClient.postSync(HttpConstants.UPDATE_APP, params,
                new MyJsonHttpResponseHandler() {
                    @Override
                    protected void onJsonSuccess(int statusCode, Header[] headers, final JSONObject response) {
                        Trace.d("updateApp=" + response);
                        // Update records are stored before the app list read from the response's
                        // "apps" key.
                        UpdateAppEntityController.addOrUpdate(DDZSCommon.getUpdateAppJson(response));
                        AppEntityController.addOrUpdate(DDZSCommon.getAppsJsonForName(response, "apps"));
                    }
                });
        // Runs whether or not the request succeeded, since nothing here checks the outcome.
        if (doCallback != null) {
            doCallback.doResult();
        }
    }
}
