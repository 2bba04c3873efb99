/*
 * Downloads the organisation tree for the signed-in user from the web service, rebuilds the local
 * wgtree table from it, then opens the main screen. doInBackground runs getOrgTreeBean, which
 * reads the user name and org uid from the USER_SETTING_INFOS preferences and sends them as one
 * JSON argument. It parses the reply with Gson into a list of WgTreeBean and hands a non-empty
 * list to insertDB_org. The background result is the string "true" on success or an error text
 * otherwise. onPostExecute either starts MainActivity and finishes the caller, or shows the text
 * in a toast, and closes the given progress dialog in both cases.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.db.DbAdapter;
import com.solvitro.grid.pub.module.beans.WgTreeBean;
import com.solvitro.grid.pub.module.main.MainActivity;
import com.solvitro.grid.pub.webservice.Webservice;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取组织机构树数据并存入本地数据库
 */
public class GetOrgsTask extends AsyncTask<Object, Integer, String> {

    /**
     * Activity used as the Context for preferences, the web service, the database and the toasts;
     * it is finished once the main screen has been started.
     */
    private Activity mActivity;
    private ProgressDialog progressDialog;

    public GetOrgsTask(Activity mActivity, ProgressDialog progressDialog) {
        this.mActivity = mActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    protected String doInBackground(Object... params) {
        String message;
        // Every failure in getOrgTreeBean, whether the call fails, the reply does not parse or the
        // list is empty, maps to the same parse-error text; only a stored non-empty tree yields
        // "true".
        message = getOrgTreeBean() ? "true" : "数据解析异常！";
        return message;
    }

    @Override
    protected void onPostExecute(String result) {
        // 保存成功后跳转到主界面
        if (result.equals("true")) {
            Intent intent = new Intent(mActivity, MainActivity.class);
            mActivity.startActivity(intent);
            mActivity.finish();
            Toast.makeText(mActivity, "数据同步完成", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
        }
        // Runs after both branches, so the dialog is closed on success and on error alike.
        progressDialog.clossProgressDialog();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // doInBackground here never calls publishProgress, so this method has nothing to show and
        // only returns early when the task is cancelled.
        if (isCancelled()) {
            return;
        }

    }

    // 获取组织机构树形数据
    private boolean getOrgTreeBean() {
        boolean results = false;

        Gson orgTreeGson = new Gson();
        SharedPreferences userInfo = mActivity.getSharedPreferences(
                "USER_SETTING_INFOS", Context.MODE_PRIVATE);
        // Missing preference values fall back to empty strings, which are still sent to the
        // service unchanged.
        String ORGUID = userInfo.getString("USER_ORGUID_INFOS", "");
        String username = userInfo.getString("username", "");
        String requestJson = "";
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("userName", username);
            jsonObj.put("orgUid", ORGUID);
            // If put throws, requestJson keeps its empty initial value and that empty string is
            // sent as arg0.
            requestJson = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Webservice webservice = new Webservice(mActivity);
        // Endpoint path, operation name and a single argument named arg0 that carries the request
        // JSON; the reply text is read with getJsonString only when this returns true.
        boolean resultjson = webservice.callFromweb("/gridapp/ws/user",
                "getOrgs", new String[]{"arg0"},
                new String[]{requestJson});
        if (resultjson) {
            String jsonstr = webservice.getJsonString();
            List<WgTreeBean> wgtreelist;
            try {
                // The TypeToken keeps the generic List<WgTreeBean> type so that Gson builds bean
                // objects instead of raw maps; malformed JSON returns false at once.
                wgtreelist = orgTreeGson.fromJson(jsonstr,
                        new TypeToken<List<WgTreeBean>>() {
                        }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return false;
            }
            // A null list, which Gson returns for an empty body, or an empty list leaves results
            // false and the table untouched.
            if (wgtreelist != null && wgtreelist.size() > 0) {
                insertDB_org(mActivity, wgtreelist);
                results = true;
            }
        }
        return results;
    }

    // 将数据存储到本地数据库
    private void insertDB_org(Activity mActivity, List<WgTreeBean> wgtreelist) {
        WgTreeBean ZJTree;
        List<WgTreeBean> pqTreeList;
        WgTreeBean pqTree;
        List<WgTreeBean> wgTreeList;
        WgTreeBean wgTree;
        DbAdapter db = new DbAdapter(mActivity);
        db.open();
        // Clears all existing wgtree rows before any insert, so the table mirrors only this
        // download.
        db.deleteAllDiary("wgtree");
        String[] colname = {"id", "text", "type", "complexName", "parent"};
        // One buffer is reused for every row; all five slots are rewritten before each createRow,
        // so no value carries over from the previous row.
        String[] colvalues = new String[5];
        for (int i = 0; i < wgtreelist.size(); i++) {
            ZJTree = wgtreelist.get(i);
            colvalues[0] = ZJTree.getId();
            colvalues[1] = ZJTree.getText();
            // Top-level nodes are stored with type ZJ, their text as complexName, and parent "0"
            // as the root marker.
            colvalues[2] = "ZJ";
            colvalues[3] = ZJTree.getText();
            colvalues[4] = "0";
            db.createRow("wgtree", colname, colvalues);
            pqTreeList = ZJTree.getChildren();
            if (pqTreeList != null && pqTreeList.size() > 0) {
                for (int j = 0; j < pqTreeList.size(); j++) {
                    pqTree = pqTreeList.get(j);
                    // The middle level is walked but never stored; only its children are inserted.
                    wgTreeList = pqTree.getChildren();
                    if (wgTreeList != null && wgTreeList.size() > 0) {
                        for (int k = 0; k < wgTreeList.size(); k++) {
                            wgTree = wgTreeList.get(k);
                            colvalues[0] = wgTree.getId();
                            colvalues[1] = wgTree.getText();
                            colvalues[2] = "WG";
                            colvalues[3] = wgTree.getText();
                            // WG rows point at the top-level id and skip the middle node. For
                            // example, the tree Z1 > P1 > G1 gives the rows (Z1, ZJ, parent 0) and
                            // (G1, WG, parent Z1), and no row for P1.
                            colvalues[4] = ZJTree.getId();
                            db.createRow("wgtree", colname, colvalues);
                        }
                    }
                }
            }
        }
        db.close();
    }

}
