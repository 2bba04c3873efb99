/*
 * Saves an edited user profile to the server and, once it is accepted, mirrors the profile into
 * local preferences. The constructor captures every profile field plus an optional progress
 * dialog. doInBackground adds the stored user id, sends the fields as one JSON argument to
 * modifyOterInfo, and on a "result" of "1" writes them into USER_SETTING_INFOS. onPostExecute
 * closes the progress dialog, then shows the server's "des" text in a dialog or a toast.
 * Confirming the dialog returns RESULT_OK to the caller and finishes the activity.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.login.bean.AppUserTypeEnum;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GetModifyUserInfoTask extends AsyncTask<Object, Integer, String> {
    private Activity mActivity;
    /**
     * Fields mirror the constructor; wgzName, wgzPhone and wgName are not part of the request and
     * are only written to preferences after success.
     */
    private String nickName, name,orgUid, userType, cardType, cardNum, address, sex, wechatId, alypayId, bankCard, politcStatus,
            height, phone, qqNum, email, education, profession, company, job, postcode, serviceExprience, speciality, trafficSubsidy, jobType, occupationTime,
            wgzName, wgzPhone, wgName,isUnitPesrson;
    private String desString;
    /**
     * Optional; when it is null, onPostExecute skips closing it.
     */
    private ProgressDialog progressDialog;

    /**
     * Parameters are positional and nearly all are Strings, so swapping two arguments still
     * compiles and puts the values in the wrong fields. orgNameString is stored as wgName and
     * userTypeString as userType.
     */
    public GetModifyUserInfoTask(Activity mActivity,String nickName, String name,String orgUid, String cardType, String cardNum, String address, String sex, String userTypeString,
                                 String wgzNameString, String wgzPhoneString, String orgNameString, String wechatId, String alypayId, String bankCard, String politcStatus, String height,
                                 String phone, String qqNum, String email, String education, String profession, String company, String job, String postcode,
                                 String serviceExprience, String speciality, String trafficSubsidy, String jobType, String occupationTime, String isUnitPesrson,ProgressDialog progressDialog) {
        this.mActivity = mActivity;
        this.nickName = nickName;
        this.name = name;
        this.orgUid = orgUid;
        this.cardType = cardType;
        this.cardNum = cardNum;
        this.address = address;
        this.sex = sex;
        this.userType = userTypeString;
        this.wgzName = wgzNameString;
        this.wgzPhone = wgzPhoneString;
        this.wgName = orgNameString;
        this.wechatId = wechatId;
        this.alypayId = alypayId;
        this.bankCard = bankCard;
        this.politcStatus = politcStatus;
        this.height = height;
        this.phone = phone;
        this.qqNum = qqNum;
        this.email = email;
        this.education = education;
        this.profession = profession;
        this.company = company;
        this.job = job;
        this.postcode = postcode;
        this.serviceExprience = serviceExprience;
        this.speciality = speciality;
        this.trafficSubsidy = trafficSubsidy;
        this.jobType = jobType;
        this.occupationTime = occupationTime;
        this.isUnitPesrson = isUnitPesrson;
        this.progressDialog = progressDialog;
    }

    @Override
    protected String doInBackground(Object... params) {
        JSONObject object = new JSONObject();
        SharedPreferences userPreferences = mActivity.getSharedPreferences("USER_SETTING_INFOS", Context.MODE_PRIVATE);
        // Falls back to an empty string when no user id is saved, and that empty id is what the
        // server receives.
        String userIdString = userPreferences.getString("USER_USERID_INFOS", "");
        try {
            object.put("userId", userIdString);
            object.put("nickName", nickName);
            object.put("name", name);
            object.put("orgUid", orgUid);
            object.put("cardNum", cardNum);
            object.put("address", address);
            object.put("sex", sex);
            object.put("userType", userType);
            object.put("wechatId", wechatId);
            object.put("alypayId", alypayId);
            object.put("bankCard", bankCard);
            object.put("politcStatus", politcStatus);
            object.put("height", height);
            object.put("phone", phone);
            object.put("qqNum", qqNum);
            object.put("email", email);
            object.put("education", education);
            object.put("profession", profession);
            object.put("company", company);
            object.put("job", job);
            object.put("postcode", postcode);
            object.put("serviceExprience", serviceExprience);
            object.put("speciality", speciality);
            object.put("trafficSubsidy", trafficSubsidy);
            object.put("jobType", jobType);
            object.put("occupationTime", occupationTime);
            object.put("isUnitPesrson", isUnitPesrson);
            // JSONObject keys are unordered, so putting cardType last does not change the request.
            object.put("cardType",cardType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = object.toString();
        Webservice webservice = new Webservice(mActivity);
        boolean resultjson = webservice.callFromweb("/gridapp/ws/user",
                "modifyOterInfo", new String[]{
                        "arg0"}, new String[]{requestJson});
        // Starts empty, but every branch below assigns it.
        String status = "";
        if (resultjson) {
            String jsonstr = webservice.getJsonString();
            try {
                object = new JSONObject(jsonstr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A missing "result" reads as "", so only an explicit "1" takes the success branch and
            // updates local data.
            String result = object.optString("result");
            desString = object.optString("des");
            if(result.equals("1")){
                status = "true";
                // The local copy changes only after the server accepts the edit, so a rejected or
                // failed call leaves the stored profile as it was. commit writes synchronously,
                // which blocks only this background thread. userType is stored as whatever
                // AppUserTypeEnum.getValuByKey returns for it, while the raw value was sent to the
                // server.
                userPreferences.edit().putString("USERREALNAME", name).putString("NICKNAME", nickName)
                        .putString("USER_ADDRESS_INFOS", address).putString("USER_CARDTYPE_INFOS", cardType)
                        .putString("USER_CARDNUM_INFOS", cardNum).putString("USER_SEX_INFOS", sex).putString("USER_USERTYPE_INFOS", AppUserTypeEnum.getValuByKey(userType))
                        .putString("USER_ORGUID_INFOS", orgUid).putString("USER_WGNAME_INFOS", wgName).putString("USER_WGZNAME_INFOS", wgzName)
                        .putString("USER_WGZPHONE_INFOS", wgzPhone).putString("USER_WGZWECHAT_INFOS", wechatId)
                        .putString("USER_WGZALPAY_INFOS", alypayId).putString("USER_WGZBANKCARD_INFOS", bankCard)
                        .putString("USER_POLITCSTATUS_INFOS", politcStatus).putString("USER_HEIGHT_INFOS", height)
                        .putString("USER_PHONE_INFOS", phone).putString("USER_QQNUM_INFOS", qqNum)
                        .putString("USER_EMAIL_INFOS", email).putString("USER_EDUCATION_INFOS", education)
                        .putString("USER_PROFESSION_INFOS", profession).putString("USER_COMPANY_INFOS", company)
                        .putString("USER_JOB_INFOS", job).putString("USER_POSTCODE_INFOS", postcode)
                        .putString("USER_SERVICEEXPRIENCE_INFOS", serviceExprience).putString("USER_SPECIALITY_INFOS", speciality)
                        .putString("USER_TRAFFICSUBSIDY_INFOS", trafficSubsidy).putString("USER_JOBTYPE_INFOS", jobType)
                        .putString("USER_OCCUPATIONTIME_INFOS", occupationTime).putString("USER_GANBU", isUnitPesrson).commit();
            }else{
                status = "false";
            }
        } else {
            // Any non-"true" status leads to the toast, which shows this status as its message.
            status = webservice.toString();
            desString = status;
        }
        return status;
    }

    @Override
    protected void onPostExecute(String result) {
        // Closing the progress indicator before branching dismisses it on every outcome, success
        // or failure.
        if (progressDialog != null) {
            progressDialog.clossProgressDialog();
        }
        // Only a successful reply yields "true"; "false" and any failure status both toast
        // desString.
        if (result.equals("true")){
            showDialog();
        }else {
            Toast.makeText(mActivity, desString, Toast.LENGTH_SHORT).show();
        }
    }

    private void showDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.prompt)
                .content(desString)
                .positiveText(R.string.confirm)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // -1 is Activity.RESULT_OK, which the calling activity receives once this
                        // one finishes.
                        mActivity.setResult(-1);
                        mActivity.finish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                })

                .build();
        dialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (isCancelled()) {
            return;
        }
    }

}
