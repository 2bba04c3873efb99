/*
 * Presents a form for creating an event record, fills two spinners with type and location choices,
 * validates the input and submits it to a web service. Views are bound in setViewId and wired in
 * setViewListener, which also starts two background requests; the spinner lists are set through
 * setType and setAddress. Listener callbacks keep the selected ids and the open flag in fields.
 * checkData fills any missing ids with the first list entry and collects picture file names, and
 * only when every check passes does AddEvent show the progress dialog and start AddEventTask. The
 * task sends the form as one JSON string, uploads the pictures under the event id the server
 * returns, and on the exact success message sets result code 21 and closes.
 */
package com.solvitro.grid.pub.module.syhd.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.android.lib.views.MMClearEditText.MMClearEditText;
import com.solvitro.grid.pub.attachment.SendEventPic;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.EditTextNoEmoji.EditTextNoEmoji;
import com.solvitro.grid.pub.customviews.datePicker.DatePickerUtils;
import com.solvitro.grid.pub.module.addImage.PictureScanOnlyOne;
import com.solvitro.grid.pub.module.syhd.bean.Address;
import com.solvitro.grid.pub.module.syhd.web.GetAddressTask;
import com.solvitro.grid.pub.module.syhd.web.GetServiceType;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HdAddActivity extends BaseToolBarActivity {

    private MMClearEditText eventNameTextView;          // 活动名称
    private Spinner eventTypeTextView;                  // 活动类型
    private MMClearEditText requireNumTextView;         // 需求人数
    private RadioGroup isOpenTextView;                  // 對社會開放
    private MMClearEditText contactPersonTextView;      // 聯係人
    private MMClearEditText phoneTextView;              // 聯係電話
    private Spinner eventAddressTextView;               // 活動地點
    private MMClearEditText detailAddressTextView;      // 詳細地址
    private TextView recruitmentStartTime;              // 招募开始时间
    private TextView recruitmentEndTime;                // 招募结束时间
    private MMClearEditText eventShichangTextView;      // 活动时长
    private MMClearEditText eventScoreTextView;         // 活动积分
    private TextView eventStartTimeTextView;            // 活动开始时间
    private TextView eventEndTimeTextView;              // 活动结束时间
    private MMClearEditText servicePersonTextView;      // 服务对象
    private EditTextNoEmoji recruitmentnote;            // 活动备注
    private Button submit,save;
    private PictureScanOnlyOne pictureScan;             // 附件

    /**
     * Holds the store read in setViewId; here it is used only to read adminId.
     */
    SharedPreferences userPreferences;
    private String eventId = "";
    private ProgressDialog progressDialog;

    @Override
    public String titleText() {
        return "新增活动";
    }

    @Override
    public int menuResId() {
        return 0;
    }

    @Override
    public boolean baseToolBarOnMenuItemClick(MenuItem item) {
        switch (item.getItemId()){

            default:
                break;
        }
        return super.baseToolBarOnMenuItemClick(item);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hd_add_activity);
    }

    @Override
    public void setViewId() {
        // 获取用户adminId
        userPreferences = getSharedPreferences("USER_SETTING_INFOS", MODE_PRIVATE);
        // If no id is stored, adminId becomes the empty string, and that value is still sent as is
        // in the request JSON.
        adminId =  userPreferences.getString("USER_ADMINID_INFOS", "");
        // checkData reads this helper's file name list and onActivityResult forwards picker
        // results to it, so it must exist before either of them runs.
        pictureScan = new PictureScanOnlyOne(this, true);
        eventNameTextView = (MMClearEditText) findViewById(R.id.event_name);                    // 活动名称
        eventTypeTextView = (Spinner) findViewById(R.id.event_type);                            // 活动类型
        requireNumTextView = (MMClearEditText) findViewById(R.id.require_num);                  // 需求人数
        isOpenTextView = (RadioGroup) findViewById(R.id.is_open);                               // 対社會開放
        contactPersonTextView = (MMClearEditText) findViewById(R.id.contact_person);            // 聯係人
        phoneTextView = (MMClearEditText) findViewById(R.id.phone);                             // 聯係電話
        eventAddressTextView = (Spinner) findViewById(R.id.event_address);                      // 活動地點
        detailAddressTextView = (MMClearEditText) findViewById(R.id.detail_address);            // 詳細地址
        recruitmentStartTime = (TextView) findViewById(R.id.recruitment_start_time);            // 招募開始時間
        recruitmentEndTime = (TextView) findViewById(R.id.recruitment_end_time);                // 招募結束時間
        eventShichangTextView = (MMClearEditText) findViewById(R.id.event_shichang);            // 活動時長
        eventScoreTextView = (MMClearEditText) findViewById(R.id.event_score);                  // 活動積分
        eventStartTimeTextView = (TextView) findViewById(R.id.event_start_time);                // 活動開始時間
        eventEndTimeTextView = (TextView) findViewById(R.id.event_end_time);                    // 活動结束時間
        servicePersonTextView = (MMClearEditText) findViewById(R.id.service_person);            // 服务對象
        recruitmentnote = (EditTextNoEmoji) findViewById(R.id.recruitment_note);                // 招募說明
        save = (Button) findViewById(R.id.save);
        submit = (Button) findViewById(R.id.submit);

        // The dialog is only configured here. AddEvent shows it just before starting the task and
        // onPostExecute cancels it, so both rely on this one instance.
        progressDialog = new ProgressDialog(HdAddActivity.this, 0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍候...");
        progressDialog.setMessage("活动新增中...");
    }

    @Override
    public void setViewListener() {
        // 活动类型
        requestType();
        // 活动地址
        requestAddress();
        // setViewListener depends on setViewId having run first, because every listener is
        // attached to a view field assigned there; a null field would throw.
        eventTypeTextView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner position i indexes typeBean directly because setType builds the adapter
                // from the same list in the same order. With an empty list nothing is chosen and
                // eventType keeps its previous value.
                if(typeBean !=null && typeBean.size()>0){
                    eventType = typeBean.get(i).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // When the selection disappears, the first type becomes the default; for example,
                // a list of three types yields the id of element 0.
                if(typeBean !=null && typeBean.size()>0){
                    eventType = typeBean.get(0).getId();
                }
            }
        });

        eventAddressTextView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // This uses the same mapping as for types: position i of the address spinner is
                // element i of addressBean, as set by setAddress.
                if(addressBean !=null && addressBean.size()>0){
                    addressUid = addressBean.get(i).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                if(addressBean !=null && addressBean.size()>0){
                    addressUid = addressBean.get(0).getId();
                }
            }
        });

        // 是否可以開放
        isOpenTextView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_yes, including -1 when the group is cleared, sends
                // "0". canOpen stays "1" until the group reports a change.
                if(checkedId == R.id.rb_yes){
                    canOpen = "1";
                }else{
                    canOpen = "0";
                }
            }
        });

        // 招募開始時間
        recruitmentStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The TextView is passed to the picker helper, and checkData and AddEventTask read
                // the times back only from the text of these views; no separate field holds them.
                DatePickerUtils.createDateAndTimePicker(HdAddActivity.this, "", recruitmentStartTime);
            }
        });

        // 招募結束時間
        recruitmentEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerUtils.createDateAndTimePicker(HdAddActivity.this, "", recruitmentEndTime);
            }
        });

        // 活動開始時間
        eventStartTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerUtils.createDateAndTimePicker(HdAddActivity.this, "", eventStartTimeTextView);
            }
        });

        // 活動結束時間
        eventEndTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerUtils.createDateAndTimePicker(HdAddActivity.this, "", eventEndTimeTextView);
            }
        });

        // 提交
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // operate is set to "sb" on each submit, before validation, and the task writes it
                // as the "operate" key.
                operate = "sb";
                AddEvent();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // This button closes the screen without validation or any request, and entered
               // values are not kept.
               finish();
            }
        });
    }

    /**
     * 获取活动类型
     */
    private void requestType(){
        // Both requests run on the shared limited executor. Until setType is called the type list
        // is empty, so the item listeners leave eventType unset.
        GetServiceType votask = new GetServiceType(HdAddActivity.this);
        votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }

    /**
     * 获取活动地址
     */
    private void requestAddress(){
        GetAddressTask votask = new GetAddressTask(this);
        votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }

    private void AddEvent(){
        // A failed check shows only a toast and starts no task. Each tap that passes validation
        // shows the dialog and starts a new task.
        if(checkData()){
            progressDialog.show();
            AddEventTask votask = new AddEventTask(this);
            votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
        }
    }

    /**
     * These fields hold form state that is not read from views: the operation code, the user id,
     * the selected type and address ids, and the open flag. AddEventTask sends all of them.
     */
    private String operate = "sb";
    private String adminId = "";
    private String eventType = "";
    private String addressUid = "";
    private String canOpen = "1";
    private boolean checkData(){
        // Checks run in field order and stop at the first empty field, so each attempt shows one
        // toast; for example, an empty name and an empty phone report only the name. Only zero
        // length counts as empty, so a value of spaces passes. The note field is never checked and
        // may be empty.
        if(TextUtils.isEmpty(eventNameTextView.getText().toString())){
            Toast.makeText(HdAddActivity.this, "请输入活动名称", Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(requireNumTextView.getText().toString())){
            Toast.makeText(HdAddActivity.this, "请输入需求人数", Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(contactPersonTextView.getText().toString())){
            Toast.makeText(HdAddActivity.this, "请输入联系人", Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(phoneTextView.getText().toString())){
            Toast.makeText(HdAddActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(detailAddressTextView.getText().toString())){
            Toast.makeText(HdAddActivity.this, "请输入活动详址", Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(recruitmentStartTime.getText().toString())){
            Toast.makeText(HdAddActivity.this, "请选择招募开始时间", Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(recruitmentEndTime.getText().toString())){
            Toast.makeText(HdAddActivity.this, "请选择招募结束时间", Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(eventShichangTextView.getText().toString())){
            Toast.makeText(HdAddActivity.this, "请输入活动时长", Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(eventScoreTextView.getText().toString())){
            Toast.makeText(HdAddActivity.this, "请输入活动积分", Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(eventStartTimeTextView.getText().toString())){
            Toast.makeText(HdAddActivity.this, "请选择活动开始时间", Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(eventEndTimeTextView.getText().toString())){
            Toast.makeText(HdAddActivity.this, "请选择活动结束时间", Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(servicePersonTextView.getText().toString())){
            Toast.makeText(HdAddActivity.this, "请输入服务对象", Toast.LENGTH_SHORT).show();
            return false;
        }else{
            // This is reached only when every checked text field is filled. Ids that are still
            // empty because no selection event arrived fall back to the first list entry, and they
            // stay empty if the list was never filled.
            if(TextUtils.isEmpty(eventType)){
                if(typeBean != null && typeBean.size()>0){
                    eventType = typeBean.get(0).getId();
                }
            }

            if(TextUtils.isEmpty(addressUid)){
                if(addressBean != null && addressBean.size()>0){
                    addressUid = addressBean.get(0).getId();
                }
            }

            // picList is refreshed from the picture helper on each check, and AddEventTask reads
            // it later for the upload. A form with no picture is rejected even when all text is
            // filled.
            picList = pictureScan.getFileNameList();
            if(picList.size() == 0){
                Toast.makeText(HdAddActivity.this, "招募照片不能为空", Toast.LENGTH_SHORT).show();
                return false;
            }


        }
        return true;
    }

    private ArrayList<Address> typeBean = new ArrayList<>();
    /**
     * Replaces addressBean with the given list and shows each entry's text in the address spinner.
     * Element i of the list backs spinner position i, which the selection listener relies on. An
     * empty list gives an empty spinner and leaves addressUid unset.
     */
    public void setAddress(ArrayList<Address> bean){
        addressBean = bean;
        String[] types = new String[bean.size()];
        for (int i=0; i<bean.size();i++){
            types[i] = bean.get(i).getText();
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item , types);
        //为适配器设置下拉列表下拉时的菜单样式。
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //将适配器添加到下拉列表上
        eventAddressTextView.setAdapter(dataAdapter);
    }

    private ArrayList<Address> addressBean = new ArrayList<>();
    /**
     * Works like setAddress but for typeBean and the type spinner, whose selection listener maps
     * position i to element i of this list.
     */
    public void setType(ArrayList<Address> bean){
        typeBean = bean;
        String[] types = new String[bean.size()];
        for (int i=0; i<bean.size();i++){
            types[i] = bean.get(i).getText();
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item , types);
        //为适配器设置下拉列表下拉时的菜单样式。
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //将适配器添加到下拉列表上
        eventTypeTextView.setAdapter(dataAdapter);
    }

    private ArrayList<String> picList = new ArrayList<>();

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        // Request codes 20, 21 and 22 are forwarded to the picture helper so its file list
        // updates; any other code is ignored.
        switch (requestCode) {
            case 20:
            case 21:
            case 22:
                pictureScan.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Runs the submit off the main thread. It builds the JSON from the current fields and view
     * text, calls the web service, uploads the pictures, and returns a message string that
     * onPostExecute shows as a toast.
     */
    class AddEventTask extends AsyncTask<Object, Integer, String> {

        private Activity mActivity;

        /**
         * 构造函数
         *
         * @param activity
         */
        public AddEventTask(Activity activity) {
            mActivity = activity;
        }

        @Override
        protected String doInBackground( Object... values) {
            JSONObject json = new JSONObject();
            // If any put throws, the stack trace is printed and the JSON built so far is still
            // sent, because the request continues after the catch.
            try {
                json.put("operate", operate);
                json.put("adminId", adminId);
                json.put("eventName", eventNameTextView.getText().toString());
                json.put("eventType", eventType);
                json.put("requiredNum", requireNumTextView.getText().toString());
                json.put("contactMan", contactPersonTextView.getText().toString());
                json.put("canOpen", canOpen);
                json.put("contactPhone", phoneTextView.getText().toString());
                json.put("addressUid", addressUid);
                json.put("address", detailAddressTextView.getText().toString());
                json.put("recruitStartTime", recruitmentStartTime.getText().toString());
                json.put("recruitEndTime", recruitmentEndTime.getText().toString());
                json.put("eventLength", eventShichangTextView.getText().toString());
                json.put("eventScore", eventScoreTextView.getText().toString());
                json.put("eventStartTime", eventStartTimeTextView.getText().toString());
                json.put("eventEndTime", eventEndTimeTextView.getText().toString());
                json.put("serviceObject", servicePersonTextView.getText().toString());
                json.put("otherState", recruitmentnote.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String request = json.toString();
            Log.v("request",request);

            String result = "";
            Webservice client = new Webservice(mActivity);
            // The whole form is sent as one JSON string in the single argument arg0 of the
            // addEvent method. A false return means the call failed, and client.toString() becomes
            // the message shown.
            if (client.callFromweb("/gridapp/ws/voluntaryEvent", "addEvent", new String[]{"arg0"}, new String[]{request})) {
                String data = client.getJsonString();

                try {
                    JSONObject obj = new JSONObject(data);
                    // A missing or non-boolean success key counts as failure, and the server's
                    // desc text is then shown unchanged.
                    boolean success = obj.optBoolean("success", false);
                    String desc = obj.optString("desc");
                    // This local eventId comes from the response, and the pictures are uploaded
                    // under it; if the key is missing, optString gives an empty id.
                    String eventId = obj.optString("eventId");
                    if (success) {// 请求访问成功
                        //进行附件上报
                        SendEventPic sFile = new SendEventPic(mActivity);
                        // The event has already been created by this point. A failed upload only
                        // changes the message to the attachment error, so the screen stays open.
                        if (!sFile.isSendSuccess(picList, eventId, "appevent", "appevent", "", "")) {
                            result = "附件上报失败";
                        } else {
                            result = "提交成功";
                        }

                    }else{
                        result = desc;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    // An unparsable response body yields a fixed parse-error message instead of an
                    // uncaught exception.
                    result = "数据解析错误";
                }
            } else {
                result = client.toString();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate( Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.cancel();
            Toast.makeText(mActivity,result,Toast.LENGTH_SHORT).show();
            // Only the exact success text closes the screen with result code 21. Every other
            // message, including the attachment failure, leaves the form open with its input for
            // another attempt.
            if("提交成功".equals(result)){
                setResult(21);
                finish();
            }
        }
    }
}
