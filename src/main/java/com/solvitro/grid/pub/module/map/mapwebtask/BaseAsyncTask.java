/*
 * Runs one web service call off the main thread and hands the parsed reply to a listener.
 * doInBackground folds parallel name/value arrays into a JSON string, then sends it as arg0 to the
 * method named in params[2][0] under a fixed path. It parses the reply with Gson into tClass and
 * records the outcome as a BaseAsyncTaskMsg. onPostExecute then passes jsonResult and that outcome
 * to the listener on the main thread. jsonResult is non-null only with SUCCEED.
 */
package com.solvitro.grid.pub.module.map.mapwebtask;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solvitro.grid.pub.webservice.Webservice;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAsyncTask<T>  extends AsyncTask<String[], Integer,  BaseAsyncTaskMsg> {

    private Activity mActivity;
    private IBaseAsyncTaskListener<T> iBaseAsyncTaskListener;
    private T jsonResult;
    private BaseAsyncTaskMsg msg;
    private Class<T> tClass;
    public BaseAsyncTask(Activity activity, Class<T> tClass, IBaseAsyncTaskListener<T> iBaseAsyncTaskListener){
        this.mActivity = activity;
        this.tClass = tClass;
        this.iBaseAsyncTaskListener = iBaseAsyncTaskListener;
    }

    public Activity getActivity(){
        return mActivity;
    }

    /**
     * doInBackground(Params... params)
     * 后台执行，比较耗时的操作都可以放在这里。
     * params[0] 为参数名，params[1] 为参数值，params[2][0] 为调用的方法名。
     * 返回的结果会进入到 onPostExecute(Result result) 中
     */
    @Override
    protected BaseAsyncTaskMsg doInBackground(String[]... params) {
        Gson gson = new Gson();
        JSONObject mJsonObject = new JSONObject();
        try{
            // Pairs are matched by index, so params[1] must be at least as long as params[0]. A
            // JSONException ends the loop and the remaining pairs are skipped.
            for(int i=0;i<params[0].length;i++){
                mJsonObject.put(params[0][i], params[1][i]);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        String jsonStr = mJsonObject.toString();

        Webservice webservice = new Webservice(mActivity);
        boolean resultjson = webservice.callFromweb("/gridapp/ws/user", params[2][0], new String[]{"arg0"}, new String[]{jsonStr});

        if(resultjson){
            String jsonstr = webservice.getJsonString();
            // An empty reply counts as NODATA, not as a parse failure.
            if("".equals(jsonstr)){
                msg = BaseAsyncTaskMsg.NODATA;
            }else{
                try {
                    jsonResult = gson.fromJson(jsonstr, tClass);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    jsonResult = null;
                }
                // A Gson parse exception and a null parse result both end as PARSING_ERROR.
                if (jsonResult != null) {
                    msg = BaseAsyncTaskMsg.SUCCEED;
                }else{
                    msg = BaseAsyncTaskMsg.PARSING_ERROR;
                }
            }
        }else{
            // When callFromweb returns false the outcome is NET_ERROR, and jsonResult stays null.
            msg = BaseAsyncTaskMsg.NET_ERROR;
        }
        return msg;
    }

    /**
     * 相当于Handler 处理UI的方式，在这里面可以使用在doInBackground 得到的结果处理操作UI。
     * 此方法在主线程执行，任务执行的结果作为此方法的参数返回
     */
    @Override
    protected void onPostExecute(BaseAsyncTaskMsg msgResult) {
        // With no listener the result is simply dropped.
        if(iBaseAsyncTaskListener != null){
            iBaseAsyncTaskListener.onGetResult(jsonResult, msgResult);
        }
    }

    /**
     * 此方法在主线程执行，用于显示任务执行的进度。
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    //将msg转换为字符串
    public static String msgToString(BaseAsyncTaskMsg baseAsyncTaskMsg) {
        String result = "";
        // All four constants are covered, so the empty string is returned only if a new constant
        // is added; a null argument throws NullPointerException at the switch.
        switch (baseAsyncTaskMsg){
            case PARSING_ERROR: result = "数据解析错误";break;
            case NET_ERROR: result = "服务连接失败";break;
            case NODATA: result = "返回数据为空";break;
            case SUCCEED: result = "正确";break;
        }
        return result;
    }
}
