/*
 * Requests a password from a remote service by posting an identity card number and a phone number
 * as form fields, then toasts the raw response. doInBackground builds three name-value pairs and
 * hands them to postUrl, which posts them URL-encoded as UTF-8 with Apache HttpClient and returns
 * the body only for status 200. Any other status or any exception yields an empty string, which
 * onPostExecute turns into a failure toast.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SbcxGetPasswordTask extends AsyncTask<Object, Integer, String> {

    private Activity mActivity;
    private String idcard;
    private String phone;

    /**
     * Sent as the TradeCode form field with every request.
     */
    private String TradeCode = "2001";
    /**
     * Fixed endpoint posted to directly, without the Webservice wrapper the other tasks use.
     */
    private String url = "https://203.0.113.10:8051/nws/services/MobileService?wsdl";

    public SbcxGetPasswordTask(Activity mActivity, String idcard, String phone) {
        this.mActivity = mActivity;
        this.idcard = idcard;
        this.phone = phone;
    }

    @Override
    protected String doInBackground(Object... params) {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        // idcard is sent under "Aae135" and phone under "Aae005", names used as the service
        // expects them.
        postParameters.add(new BasicNameValuePair("Aae135", idcard));
        postParameters.add(new BasicNameValuePair("Aae005", phone));
        postParameters.add(new BasicNameValuePair("TradeCode", TradeCode));
        String typeJson = postUrl(url, postParameters);
        return typeJson;
    }

    private String postUrl(String url, List<NameValuePair> nvps) {
        // Stays empty unless a 200 response is read, so non-200 statuses and exceptions both
        // produce "".
        String responseStr = "";
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            // A new DefaultHttpClient is created for each call.
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                responseStr = EntityUtils.toString(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseStr;
    }

    @Override
    protected void onPostExecute(String result) {
        // The body is shown verbatim; for example a 404 or a network exception gives "" and so the
        // "获取密码失败" toast.
        if(result != null && result.length() > 0) {
            Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mActivity, "获取密码失败", Toast.LENGTH_SHORT).show();
        }
    }
}
