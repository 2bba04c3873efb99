/*
 * Lets the user view and edit their stored profile and send the changes. onCreate loads every
 * value from the "USER_SETTING_INFOS" preferences and optional intent extras into String fields;
 * setViewId binds the widgets, fills them from those fields, builds the checkbox grids from the
 * volunteer enum maps and starts GetVolCategoriesTask, whose onPostExecute fills the
 * political-status and education spinners. Spinner listeners and the grid map result keep the
 * fields in step while the user edits. The toolbar's completed item calls saveData, which copies
 * the widgets back into the fields, validates them with checkData and, if they pass, hands them
 * all to GetModifyUserInfoTask with a progress dialog.
 */
package com.solvitro.grid.pub.module.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.common.ValidService;
import com.solvitro.grid.pub.customviews.EditTextNoEmoji.EditTextNoEmoji;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.asynctask.GetModifyUserInfoTask;
import com.solvitro.grid.pub.module.beans.GridInfoBean;
import com.solvitro.grid.pub.module.login.bean.AppUserTypeEnum;
import com.solvitro.grid.pub.module.login.bean.EasyUINode;
import com.solvitro.grid.pub.module.login.enums.VolunteerJobTypeEnum;
import com.solvitro.grid.pub.module.login.enums.VolunteerOccupationTimeEnum;
import com.solvitro.grid.pub.module.login.enums.VolunteerSpecialityEnum;
import com.solvitro.grid.pub.module.login.enums.VolunteerTrafficSubsidyEnum;
import com.solvitro.grid.pub.module.map.GridMapActivity;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each profile value lives in a String field shared by loading, display, the callbacks and saving,
 * so any new field needs handling in onCreate, setViewId and saveData.
 */
public class ModifyUserInfoActivity extends BaseToolBarActivity {
	private EditTextNoEmoji usernameEditText,nicknameEditText,cardNumEditText,addressEditText,
	weixinEditText,zhifubaoEditText,citizencardEditText,
	heightEditText,phoneEditText,qqNumEditText,emailEditText,professionEditText,companyEditText,jobEditText,postcodeEditText,serviceExprienceEditText;
	private TextView orgNameText;
	private AppCompatButton submitButton;
	private RadioButton sex_women,sex_men,smRadioButton,dyRadioButton,cjzzRadioButton,
	byphone,byhandy,bylove;
	private RadioButton gbmoren,gbohyes,gbohno;
	/**
	 * Written by GetVolCategoriesTask on its background thread and read in onPostExecute; it stays
	 * null until a fetch succeeds.
	 */
	EasyUINode.EasyUINodeList typelist;
	private LinearLayout jobType_alllayout,speciality_alllayout,occupationTime_alllayout;
	private RadioGroup sexradio;
	private Spinner cardtypeSpinner,politcStatus_spinner,education_spinner;
	private GridInfoBean gridInfoBean;
	/**
	 * May arrive as intent extras, but onPostExecute replaces both whenever the fetch succeeds.
	 */
	private ArrayList<EasyUINode> politicStatelist, educationlist;
	/**
	 * Ids that line up index for index with the spinner labels, so a spinner position maps
	 * straight to an id; both arrays stay null until onPostExecute builds them.
	 */
	private String [] politicIdItems,educationIdItems;
	/**
	 * cardType is "1" for spinner position 0 and "2" otherwise; centerPosX and centerPosY are
	 * passed on to the grid map.
	 */
	private String nameString,nicknameString,orgUidString,cardType = "1",cardNumString,addressString,sexString,userTypeString
	,wechatIdString,bankCardString,alypayIdString,wgzNameString,wgzPhoneString,orgNameString,centerPosX="",centerPosY="";
	/**
	 * jobType, speciality and occupationTime hold enum keys joined by ";", the format that
	 * getcheckbox writes and buildcheckbox matches against.
	 */
	private String politcStatus,height,phone,qqNum,email,education,profession,company,job,postcode,
			serviceExprience,speciality,trafficSubsidy,jobType,occupationTime;
	/**
	 * "1", "0" or "" for the yes, no and default radio buttons.
	 */
	private String ganbuStr;
	
	/**
	 * Spinner labels to select; they start as "" so a lookup with no match selects nothing.
	 */
	private String politicString="",educationString="";
	/**
	 * Request code for GridMapActivity, checked again in onActivityResult.
	 */
	private static final int GRID_INFO = 91;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing keys fall back to "" (card type to "1"), which the equals and contains checks
		// later depend on.
		SharedPreferences userPreferences = this.getSharedPreferences("USER_SETTING_INFOS", Context.MODE_PRIVATE);
		nameString = userPreferences.getString("USERREALNAME", "");
		nicknameString = userPreferences.getString("NICKNAME", "");
		cardType = userPreferences.getString("USER_CARDTYPE_INFOS", "1");
		cardNumString = userPreferences.getString("USER_CARDNUM_INFOS", "");
		addressString = userPreferences.getString("USER_ADDRESS_INFOS", "");
		sexString = userPreferences.getString("USER_SEX_INFOS", "");
		orgNameString = userPreferences.getString("USER_WGNAME_INFOS", "");
		userTypeString = userPreferences.getString("USER_USERTYPE_INFOS", "");
		orgUidString = userPreferences.getString("USER_ORGUID_INFOS", "");
		wgzNameString = userPreferences.getString("USER_WGZNAME_INFOS", "");
		wgzPhoneString = userPreferences.getString("USER_WGZPHONE_INFOS", "");
		wechatIdString = userPreferences.getString("USER_WGZWECHAT_INFOS", "");
		centerPosX = userPreferences.getString("USER_WG_CENTERPOSX", "");
		centerPosY = userPreferences.getString("USER_WG_CENTERPOSY", "");
		alypayIdString = userPreferences.getString("USER_WGZALPAY_INFOS", "");
		bankCardString = userPreferences.getString("USER_WGZBANKCARD_INFOS", "");
		politcStatus = userPreferences.getString("USER_POLITCSTATUS_INFOS", "");
		height =  userPreferences.getString("USER_HEIGHT_INFOS", "");
		phone =  userPreferences.getString("USER_PHONE_INFOS", "");
		qqNum =  userPreferences.getString("USER_QQNUM_INFOS", "");
		email =  userPreferences.getString("USER_EMAIL_INFOS", "");
		education =  userPreferences.getString("USER_EDUCATION_INFOS", "");
		profession =  userPreferences.getString("USER_PROFESSION_INFOS", "");
		company = userPreferences.getString("USER_COMPANY_INFOS", "");
		job = userPreferences.getString("USER_JOB_INFOS", "");
		postcode =  userPreferences.getString("USER_POSTCODE_INFOS", "");
		serviceExprience =  userPreferences.getString("USER_SERVICEEXPRIENCE_INFOS", "");
		speciality =  userPreferences.getString("USER_SPECIALITY_INFOS", "");
		trafficSubsidy =  userPreferences.getString("USER_TRAFFICSUBSIDY_INFOS", "");
		ganbuStr =  userPreferences.getString("USER_GANBU", "");
		jobType =  userPreferences.getString("USER_JOBTYPE_INFOS", "");
		occupationTime =  userPreferences.getString("USER_OCCUPATIONTIME_INFOS", "");
		// Extras are optional; without them the lists stay null and the label strings keep ""
		// until the fetch fills them.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			politicStatelist = (ArrayList<EasyUINode>) bundle.getSerializable("politicState");
			educationlist =  (ArrayList<EasyUINode>) bundle.getSerializable("education");
			politicString =  bundle.getString("politicString");
			educationString =  bundle.getString("educationString");
		}
		// Called only after every field is loaded.
		setContentView(R.layout.login_personalcenter_modifyuserinfo);
	}

	@Override
	public String titleText() {
		return "用户信息修改";
	}
	@Override
	public int menuResId() {
		return R.menu.completed;
	}

	@Override
	public boolean baseToolBarOnMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.completed:
				saveData();
				break;
		}
		return super.baseToolBarOnMenuItemClick(item);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void setViewId() {
		// Reads the fields that onCreate loads, so those must be set before this runs.
		usernameEditText= findViewById(R.id.modifyuserinfo_name);
		nicknameEditText = findViewById(R.id.modifyuserinfo_nickname);
		cardtypeSpinner = findViewById(R.id.modifyuserinfo_cardtype_spinner);
		cardNumEditText = findViewById(R.id.modifyuserinfo_cardNum);
		addressEditText = findViewById(R.id.modifyuserinfo_address);
		orgNameText = findViewById(R.id.modifyuserinfo_orgName);
		sex_women= findViewById(R.id.modifyuserinfo_sex_women);
		sex_men = findViewById(R.id.modifyuserinfo_sex_men);
		submitButton = findViewById(R.id.submitButton);
		smRadioButton = findViewById(R.id.modifyuserinfo_userType_sm);
		dyRadioButton = findViewById(R.id.modifyuserinfo_userType_dy);
		cjzzRadioButton = findViewById(R.id.modifyuserinfo_userType_cjzz);
		weixinEditText = findViewById(R.id.modifyuserinfo_weixin);
		zhifubaoEditText = findViewById(R.id.modifyuserinfo_zhifubao);
		citizencardEditText = findViewById(R.id.modifyuserinfo_citizencard);
		politcStatus_spinner = findViewById(R.id.modifyuserinfo_politcStatus_spinner);
		heightEditText = findViewById(R.id.modifyuserinfo_height);
		phoneEditText = findViewById(R.id.modifyuserinfo_phone);
		qqNumEditText = findViewById(R.id.modifyuserinfo_qqNum);
		emailEditText = findViewById(R.id.modifyuserinfo_email);
		education_spinner = findViewById(R.id.modifyuserinfo_education_spinner);
		professionEditText = findViewById(R.id.modifyuserinfo_profession);
		companyEditText = findViewById(R.id.modifyuserinfo_company);
		jobEditText = findViewById(R.id.modifyuserinfo_job);
		postcodeEditText = findViewById(R.id.modifyuserinfo_postcode);
		serviceExprienceEditText = findViewById(R.id.modifyuserinfo_serviceExprience);
		byphone = findViewById(R.id.modifyuserinfo_trafficSubsidy_byphone);
		byhandy = findViewById(R.id.modifyuserinfo_trafficSubsidy_byhandy);
		bylove = findViewById(R.id.modifyuserinfo_trafficSubsidy_bylove);
		speciality_alllayout = findViewById(R.id.modifyuserinfo_speciality_alllayout);
		// These maps are HashMaps, so the checkbox order follows map iteration order, not enum
		// order.
		HashMap<String, String> specialityMap = VolunteerSpecialityEnum.getDatas();
		// Type codes 1 = job type, 2 = speciality, 3 = occupation time, the same codes getcheckbox
		// uses.
		buildcheckbox(2, specialityMap, speciality_alllayout);
		jobType_alllayout = findViewById(R.id.modifyuserinfo_jobType_alllayout);
		HashMap<String, String> jobTypeMap = VolunteerJobTypeEnum.getDatas();
		buildcheckbox(1, jobTypeMap, jobType_alllayout);
		occupationTime_alllayout = findViewById(R.id.modifyuserinfo_occupationTime_alllayout);
		HashMap<String, String> occupationTimeMap = VolunteerOccupationTimeEnum.getDatas();
		buildcheckbox(3, occupationTimeMap, occupationTime_alllayout);
		gbmoren = findViewById(R.id.modifyuserinfo_ganbu_moren);
		gbohyes = findViewById(R.id.modifyuserinfo_ganbu_ohyes);
		gbohno = findViewById(R.id.modifyuserinfo_ganbu_ohno);
		usernameEditText.setText(nameString);
		nicknameEditText.setText(nicknameString);
		cardNumEditText.setText(cardNumString);
		// Any card type other than "1" shows the second entry.
		if("1".equals(cardType)){
			cardtypeSpinner.setSelection(0);
		}else{
			cardtypeSpinner.setSelection(1);
		}
		addressEditText.setText(addressString);
		orgNameText.setText(orgNameString);
		// "0" checks women; any other value, including "", checks men.
		if("0".equals(sexString)){
			sex_women.setChecked(true);
		}else{
			sex_men.setChecked(true);
		}
		
		// Compared with the display labels; any other value, including "", checks the third
		// button.
		if("市民".equals(userTypeString)){
			smRadioButton.setChecked(true);
		}else if("党员".equals(userTypeString)){
			dyRadioButton.setChecked(true);
		}else{
			cjzzRadioButton.setChecked(true);
		}
		// The stored key is turned into its description first; if none of the three match, no
		// button is checked.
		if("手机充值".equals(VolunteerTrafficSubsidyEnum.getDescByKey(trafficSubsidy))){
			byphone.setChecked(true);
		}else if("自行领取".equals(VolunteerTrafficSubsidyEnum.getDescByKey(trafficSubsidy))){
			byhandy.setChecked(true);
		}else if("爱心募捐".equals(VolunteerTrafficSubsidyEnum.getDescByKey(trafficSubsidy))){
			bylove.setChecked(true);
		}
		// "1" is yes, "0" is no, anything else checks the default button.
		if("1".equals(ganbuStr)){
			gbohyes.setChecked(true);
		}else if("0".equals(ganbuStr)){
			gbohno.setChecked(true);
		}else{
			gbmoren.setChecked(true);
		}
		weixinEditText.setText(wechatIdString);
		zhifubaoEditText.setText(alypayIdString);
		citizencardEditText.setText(bankCardString);
		// The political and education spinners have no adapter until this task's onPostExecute
		// runs; the stored real name is sent as the request's name.
		GetVolCategoriesTask gettask = new GetVolCategoriesTask(ModifyUserInfoActivity.this, nameString);
		gettask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
		heightEditText.setText(height);
		phoneEditText.setText(phone);
		qqNumEditText.setText(qqNum);
		emailEditText.setText(email);
		professionEditText.setText(profession);
		companyEditText.setText(company);
		jobEditText.setText(job);
		postcodeEditText.setText(postcode);
		serviceExprienceEditText.setText(serviceExprience);
		
	}
	
	/**
	 * Selects the entry whose label equals string exactly, using ArrayAdapter.getPosition; -1 (no
	 * match) leaves the selection as it is. Type 1 targets the political spinner and 2 the
	 * education spinner, and any exception, such as a missing adapter, is caught and printed.
	 */
	private void setText(int type, String string){
		try {
			if(type==1){
				ArrayAdapter<String> adapter=(ArrayAdapter<String>) politcStatus_spinner.getAdapter();
		        int index = adapter.getPosition(string);
		        if (index >=0) {
		        	politcStatus_spinner.setSelection(index);
		        }
		        
			}else if(type==2){
				ArrayAdapter<String> adapter=(ArrayAdapter<String>) education_spinner.getAdapter();
		        int index = adapter.getPosition(string);
		        if (index >=0) {
		        	education_spinner.setSelection(index);
		        }
			}
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lays the options out as rows of up to four checkboxes, each row a horizontal LinearLayout
	 * added to layout, so layout holds only rows of CheckBoxes, the shape getcheckbox casts to.
	 * Example: six options give rows at i=0 and i=4, holding four and two boxes.
	 */
	private void buildcheckbox(int type, HashMap<String, String> optionMap, LinearLayout layout){
		Iterator<Map.Entry<String, String>> entryIter = optionMap.entrySet().iterator();
		int i=0;
		// Placeholder only; it is replaced at i=0 before any box is added and is never attached.
		LinearLayout linearLayout = new LinearLayout(ModifyUserInfoActivity.this);
		while(entryIter.hasNext()){
			Map.Entry<String, String> entry = entryIter.next();  
			Object key = entry.getKey();  
			Object val = entry.getValue();
			String keystr = key.toString();
			CheckBox checkBox = new CheckBox(this);
			// Removes the default box so the selector drawable set below is the only indicator.
			checkBox.setButtonDrawable(null);
			checkBox.setClickable(true);
			if(type==1){
				// contains is a substring test on the whole stored string; stored "3;5" checks the
				// boxes keyed "3" and "5".
				if(jobType.contains(keystr)){
					checkBox.setChecked(true);
				}
			}else if(type==2){
				if(speciality.contains(keystr)){
					checkBox.setChecked(true);
				}
			}else if(type==3){
				if(occupationTime.contains(keystr)){
					checkBox.setChecked(true);
				}
			}
			checkBox.setTextColor(getResources().getColor(R.color.blue));  
			checkBox.setTextSize(14);
			Drawable drawable = getResources().getDrawable(R.drawable.checkbox_selsector);
			// setCompoundDrawables needs bounds already set on the drawable, or it is not drawn.
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());  
			checkBox.setCompoundDrawables(drawable, null, null, null);
			checkBox.setText(val.toString());
			// start a new horizontal row every four checkboxes
			if(i%4==0){
				linearLayout = new LinearLayout(ModifyUserInfoActivity.this);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout.setLayoutParams(params);
				linearLayout.setGravity(Gravity.LEFT);
				layout.addView(linearLayout);
			}
			// Adds to the current row, which the branch above renews every fourth box.
			linearLayout.addView(checkBox);
			i++;
		}
	}
	
	/**
	 * Walks the rows and boxes in layout order, maps each checked label back to its key through
	 * the matching enum's getKeyByValue, joins them with ";" and drops the trailing separator.
	 * Example: checked keys 2 and 5 build "2;5;", which becomes "2;5". The result overwrites
	 * jobType, speciality or occupationTime, according to type.
	 */
	public void getcheckbox(int type, LinearLayout layout){
		String selectedcheckbox = "";
		int allcount = layout.getChildCount();
		for(int i=0; i<allcount;i++){
			// Safe only because buildcheckbox adds nothing but LinearLayout rows of CheckBoxes.
			LinearLayout l = (LinearLayout)layout.getChildAt(i);
			int count = l.getChildCount();
			for(int j=0; j<count;j++){
				CheckBox c = (CheckBox) l.getChildAt(j);
				if(c.isChecked()){
					if(type==1){
						selectedcheckbox += VolunteerJobTypeEnum.getKeyByValue(c.getText().toString())+";";
					}else if(type==2){
						selectedcheckbox += VolunteerSpecialityEnum.getKeyByValue(c.getText().toString())+";";
					}else if(type==3){
						selectedcheckbox += VolunteerOccupationTimeEnum.getKeyByValue(c.getText().toString())+";";
					}
				}
			}
		}
		// If nothing is checked, the field is cleared to an empty string.
		if(!selectedcheckbox.equals("")){
			selectedcheckbox = selectedcheckbox.substring(0,selectedcheckbox.length() - 1);
		}
		if(type==1){
			jobType = selectedcheckbox;
		}else if(type==2){
			speciality = selectedcheckbox;
		}else if(type==3){
			occupationTime = selectedcheckbox;
		}
	}
	
	@Override
	public void setViewListener() {
		cardtypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Same mapping as setViewId: position 0 is "1", anything else "2".
				if(position==0){
					cardType = "1";
				}else{
					cardType = "2";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		orgNameText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the stored grid centre; the chosen grid comes back through
				// onActivityResult with GRID_INFO.
				Bundle bundle = new Bundle();
				bundle.putString("centerPosX", centerPosX);
				bundle.putString("centerPosY", centerPosY);
				Intent intent = new Intent(ModifyUserInfoActivity.this,GridMapActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, GRID_INFO);
			}
		});
		politcStatus_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes politicIdItems, built in the same order as the adapter labels.
				politcStatus = politicIdItems[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		education_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Same index pairing with educationIdItems.
				education = educationIdItems[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
	}
	
	/**
	 * Order matters: the checkbox strings and text fields are copied into the fields first,
	 * because checkData reads cardNumString and nameString. The radio and ganbu values are
	 * computed only after validation passes.
	 */
	public void saveData() {
		getcheckbox(1, jobType_alllayout);
		getcheckbox(2, speciality_alllayout);
		getcheckbox(3, occupationTime_alllayout);
		nameString = usernameEditText.getText().toString();
		nicknameString = nicknameEditText.getText().toString();
		cardNumString = cardNumEditText.getText().toString();
		addressString = addressEditText.getText().toString();
		wechatIdString = weixinEditText.getText().toString();
		alypayIdString = zhifubaoEditText.getText().toString();
		bankCardString = citizencardEditText.getText().toString();
		height =  heightEditText.getText().toString();
		phone = phoneEditText.getText().toString();
		qqNum = qqNumEditText.getText().toString();
		email =  emailEditText.getText().toString();
		profession =  professionEditText.getText().toString();
		company = companyEditText.getText().toString();
		job = jobEditText.getText().toString();
		postcode =  postcodeEditText.getText().toString();
		serviceExprience =  serviceExprienceEditText.getText().toString();
		// "" means valid; anything else is a message for the user.
		String checkString = checkData();
		if(checkString.equals("")){
			sexString = "";
			// Inverse of setViewId's mapping: women is "0", anything else "1".
			if(sex_women.isChecked()){
				sexString = "0";
			}else{
				sexString = "1";
			}
			// Stores the AppUserTypeEnum key for the checked button's label.
			if(smRadioButton.isChecked()){
				userTypeString = AppUserTypeEnum.getKeyByValue(smRadioButton.getText().toString());
			}else if(dyRadioButton.isChecked()){
				userTypeString = AppUserTypeEnum.getKeyByValue(dyRadioButton.getText().toString());
			}else{
				userTypeString = AppUserTypeEnum.getKeyByValue(cjzzRadioButton.getText().toString());
			}
			// If no subsidy button is checked, trafficSubsidy keeps the value loaded in onCreate.
			if(byphone.isChecked()){
				trafficSubsidy = VolunteerTrafficSubsidyEnum.getKeyByValue(byphone.getText().toString());
			}else if(byhandy.isChecked()){
				trafficSubsidy = VolunteerTrafficSubsidyEnum.getKeyByValue(byhandy.getText().toString());
			}else if(bylove.isChecked()){
				trafficSubsidy = VolunteerTrafficSubsidyEnum.getKeyByValue(bylove.getText().toString());
			}
			
			// Inverse of the ganbu mapping in setViewId: default is "", yes "1", no "0".
			if(gbmoren.isChecked()){
				ganbuStr = "";
			}else if(gbohyes.isChecked()){
				ganbuStr = "1";
			}else if(gbohno.isChecked()){
				ganbuStr = "0";
			}
			// The dialog cannot be cancelled and is handed to the task along with the values.
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.showProgressDialog("信息修改","信息修改中...");
			progressDialog.setCancelable(false);
			// The nickname comes before the real name in this argument list.
			GetModifyUserInfoTask registtask = new GetModifyUserInfoTask(ModifyUserInfoActivity.this, nicknameString, nameString, 
					orgUidString, cardType, cardNumString, addressString, sexString, userTypeString,
					wgzNameString, wgzPhoneString, orgNameString, wechatIdString, alypayIdString, bankCardString, politcStatus,
					height,phone,qqNum,email,education,profession,company,job,postcode,
					serviceExprience,speciality,trafficSubsidy,jobType,occupationTime, ganbuStr, progressDialog);
			registtask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
		}else{
			// The message is shown and nothing is sent.
			Toast.makeText(ModifyUserInfoActivity.this, checkString, Toast.LENGTH_SHORT).show(); 
			return;
		}
	}

	
	/**
	 * The ID number is checked with ValidService.IDCardValidate only when it is non-empty and
	 * cardType is "1", and its returned text becomes the message; a ParseException leaves "". The
	 * name length check runs only if the ID passed and the name is not empty: "A" yields the 2-20
	 * message, while "" passes.
	 */
	public String checkData(){
		String resultString = "";
		try {
			if(!"".equals(cardNumString)&&"1".equals(cardType)){
				resultString = ValidService.IDCardValidate(cardNumString);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(resultString.equals("")){
			if(!nameString.equals("")){
				if(nameString.length()>20||nameString.length()<2){
					resultString = "真实姓名为2~20的任意字符";
				}
			}
		}
		return resultString;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result from the grid map is used.
		if(requestCode==GRID_INFO&&resultCode==RESULT_OK){
			
	    	Bundle bundle= data.getExtras();
	    	if(bundle!=null){
	    		gridInfoBean = (GridInfoBean)bundle.getSerializable("gridInfo");
		    	// A result with an empty grid name is ignored, leaving the previous org, name and
		    	// phone fields in place.
		    	if(!"".equals(gridInfoBean.getWgName())){
		    		orgNameText.setText(gridInfoBean.getWgName());
		    		orgUidString = gridInfoBean.getOrgUid();
		    		orgNameString = gridInfoBean.getWgName();
		    		wgzNameString = gridInfoBean.getWgzName();
		    		wgzPhoneString = gridInfoBean.getWgzPhone();
		    	}
	    	}
		}
	}
	
	/**
	 * Fetches the option lists for the political-status and education spinners; doInBackground
	 * runs off the UI thread and onPostExecute builds the adapters on it.
	 */
	class GetVolCategoriesTask extends AsyncTask<Object, Integer, String>{

		private Activity mActivity;
		private String usernameString;
		
		public GetVolCategoriesTask(Activity mActivity, String usernameString){
			super();
			this.mActivity = mActivity;
			this.usernameString = usernameString;
		}
		
		@Override
		protected String doInBackground(Object... params) {
			JSONObject jsonObject =  new JSONObject();
			Gson gson = new Gson();
			try {
				// Request body is a JSON object with the single key "name".
				jsonObject.put("name",  usernameString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String jsonString=jsonObject.toString();
			Log.v("request", jsonString);
			Webservice webservice = new Webservice(mActivity);
			// Calls getVolCategories with one argument, arg0, holding the JSON; typelist is parsed
			// only when the call reports success.
			boolean flag = webservice.callFromweb("/gridapp/ws/voluntary", "getVolCategories", new String[]{"arg0"},new String[]{jsonString});
			if(flag){
				jsonString = webservice.getJsonString();
				typelist = gson.fromJson(jsonString, EasyUINode.EasyUINodeList.class);
				return "";
			}else{
				// onPostExecute ignores this string and checks only typelist.
				return webservice.toString();
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			

		}
		@Override
		protected void onPostExecute(String result) {
			// On failure typelist stays null and both spinners stay without adapters.
			if(typelist!=null){
				politicStatelist = typelist.getPoliticState();
				educationlist = typelist.getEducation();
				// Builds parallel label and id arrays so spinner position i maps to id i.
				String[] politicItems = new String[politicStatelist.size()];
				politicIdItems = new String[politicStatelist.size()];
				int i=0;
				for(i=0; i<politicStatelist.size(); i++){
					politicItems[i] = politicStatelist.get(i).getText();
					politicIdItems[i] = politicStatelist.get(i).getId();
				}
				ArrayAdapter<String> politcadapter = new ArrayAdapter<>(ModifyUserInfoActivity.this,android.R.layout.simple_spinner_item,politicItems);
				politcadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
				politcStatus_spinner.setAdapter(politcadapter);
				String[] educationItems = new String[educationlist.size()];
				educationIdItems = new String[educationlist.size()];
				for(i=0; i<educationlist.size(); i++){
					educationItems[i] = educationlist.get(i).getText();
					educationIdItems[i] = educationlist.get(i).getId(); 
				}
				ArrayAdapter<String> educationadapter = new ArrayAdapter<>(ModifyUserInfoActivity.this,android.R.layout.simple_spinner_item,educationItems);
				educationadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
				education_spinner.setAdapter(educationadapter);
				
				// Each spinner gets its default entry only when its own stored value is empty.
				if(politcStatus.equals("")){
					// no stored value: select the default entry
					setText(1, "群众");
				}else{
					for(i=0; i<politicStatelist.size(); i++){
						String itemString = politicStatelist.get(i).getText();
						String idString = politicStatelist.get(i).getId();
						if(idString.endsWith(politcStatus)){
							politicString = itemString;
						}
					}
					setText(1, politicString);
				}
				// Same lookup as above for education, with its own default when the stored value
				// is empty.
				if(education.equals("")){
					// no stored value: select the default entry
					setText(2, "大学本科");
				}else{
					for(i=0; i<educationlist.size(); i++){
						String itemString = educationlist.get(i).getText();
						String idString = educationlist.get(i).getId();
						// Last match wins, as with the political list.
						if(idString.endsWith(education)){
							educationString = itemString;
						}
					}
					setText(2, educationString);
				}
				
			}
		}

	}
	
	
	
}
