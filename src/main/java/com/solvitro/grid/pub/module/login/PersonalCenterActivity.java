/*
 * Shows the signed-in user's profile as text fields. onCreate loads every value from the
 * USER_SETTING_INFOS preferences, and setViewListener writes them to the views. Political status
 * and education are stored as codes, and they only get display text after GetVolCategoriesTask
 * fetches the category lists from the web service. Those lists and the resolved texts are then
 * handed to the edit screen. The photo, phone and edit screens are started with request code 0,
 * and an OK result from any of them makes onActivityResult reread the preferences and redraw the
 * fields. typelist is written on the task's worker thread; every other field is read and written
 * on the main thread.
 */
package com.solvitro.grid.pub.module.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.common.UserPhotoService;
import com.solvitro.grid.pub.module.login.bean.EasyUINode;
import com.solvitro.grid.pub.module.login.enums.VolunteerJobTypeEnum;
import com.solvitro.grid.pub.module.login.enums.VolunteerOccupationTimeEnum;
import com.solvitro.grid.pub.module.login.enums.VolunteerSpecialityEnum;
import com.solvitro.grid.pub.module.login.enums.VolunteerTrafficSubsidyEnum;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterActivity extends BaseToolBarActivity {
	
	private String usernameString;
	private String nickNameString;
	private String cellphoneString;
	/**
	 * Defaults to "1" here and in both preference reads; "1" picks the first card label in the
	 * display code, and any other value picks the second.
	 */
	private String cardType = "1";
	private String cardNumString;
	private String sexString;
	private String addressString;
	private String userTypeString;
	private String orgUidString;
	private String promoCodeString;
	private String weixinString;
	private String zhifubaoString;
	private String bankcardString;
	
	
	
	private TextView usernameTextView;
	private TextView nicknameTextView;
	private TextView cellphoneTextView;
	private TextView cardTypeTextView;
	private TextView cardNumTextView;
	private TextView sexTextView;
	private TextView addressTextView;
	private TextView userTypeTextView;
	private TextView orgUidTextView;
	private TextView promoCodeTextView;
	private TextView weixinTextView;
	private TextView zhibubaoTextView;
	private TextView bankcardTextView;
	
	private TextView politcStatusTextView;
	private TextView heightTextView;
	private TextView phoneTextView;
	private TextView qqNumTextView;
	private TextView emailTextView;
	private TextView educationTextView;
	private TextView professionTextView;
	private TextView companyTextView;
	private TextView jobTextView;
	private TextView postcodeTextView;
	private TextView serviceExprienceTextView;
	private TextView specialityTextView;
	private TextView trafficSubsidyTextView;
	private TextView jobTypeTextView;
	private TextView occupationTimeTextView;
	private TextView ganbuTextView;
	
	/**
	 * Resolved display text for the political status and education codes, passed to
	 * ModifyUserInfoActivity; they start as "" so the edit screen gets empty text rather than null
	 * before any lookup has matched.
	 */
	private String politicString="";
	private String educationString="";
	
	/**
	 * Raw stored codes. politcStatus and education are never shown directly; they are matched
	 * against the end of category node ids. speciality, jobType and occupationTime may each hold
	 * several keys separated by ";".
	 */
	private String politcStatus;
	private String height;
	private String phone;
	private String qqNum;
	private String email;
	private String education;
	private String profession;
	private String company;
	private String job;
	private String postcode;
	private String serviceExprience;
	private String speciality;
	private String trafficSubsidy;
	private String jobType;
	private String occupationTime;
	private String ganbuStr;
	
	/**
	 * Category lists from the web service; they stay null until GetVolCategoriesTask returns data,
	 * so the edit screen receives null lists if it is opened before then.
	 */
	private ArrayList<EasyUINode> politicStatelist;
	private ArrayList<EasyUINode> educationlist;
	
	private LinearLayout passwordLayout;
	private LinearLayout cellphoneLayout;
	private LinearLayout imageLayout;
	private ImageView photoImageView;
	
	@Override
	public String titleText() {
		return "个人资料";
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Delegates with isClose true, so the home button here always closes the screen.
		return onOptionsItemSelected(item, true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item, boolean isClose) {
		boolean re = false;
		switch (item.getItemId()) {
		// The home button finishes the screen and reports RESULT_CANCELED. With isClose false it
		// is still consumed (returns true) but the screen stays open; other items go to the base
		// handler.
		case android.R.id.home:
			if (isClose) {
				finish();
				setResult(Activity.RESULT_CANCELED);
			}
			re = true;
			break;
		default:
			re = super.onOptionsItemSelected(item);
			break;
		}
		return re;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keys that were never saved read as "" (cardType as "1"), so the equals, contains and
		// split calls on these fields later get empty text, not null.
		SharedPreferences userPreferences = getSharedPreferences("USER_SETTING_INFOS",MODE_PRIVATE);
		usernameString = userPreferences.getString("USERREALNAME", "");
		nickNameString = userPreferences.getString("NICKNAME", "");
		cellphoneString = userPreferences.getString("USER_CELLPHONE_INFOS", "");
		cardType = userPreferences.getString("USER_CARDTYPE_INFOS", "1");
		cardNumString = userPreferences.getString("USER_CARDNUM_INFOS", "");
		sexString = userPreferences.getString("USER_SEX_INFOS", "");
		addressString = userPreferences.getString("USER_ADDRESS_INFOS", "");
		userTypeString = userPreferences.getString("USER_USERTYPE_INFOS","");
		orgUidString = userPreferences.getString("USER_WGNAME_INFOS", "");
		promoCodeString = userPreferences.getString("USER_PROMOCODE_INFOS", "");
		weixinString = userPreferences.getString("USER_WGZWECHAT_INFOS", "");
		zhifubaoString = userPreferences.getString("USER_WGZALPAY_INFOS", "");
		bankcardString = userPreferences.getString("USER_WGZBANKCARD_INFOS", "");
		
		politcStatus =  userPreferences.getString("USER_POLITCSTATUS_INFOS","");
		height =  userPreferences.getString("USER_HEIGHT_INFOS","");
		phone =  userPreferences.getString("USER_PHONE_INFOS","");
		qqNum =  userPreferences.getString("USER_QQNUM_INFOS","");
		email =  userPreferences.getString("USER_EMAIL_INFOS","");
		education =  userPreferences.getString("USER_EDUCATION_INFOS","");
		profession =  userPreferences.getString("USER_PROFESSION_INFOS","");
		company =  userPreferences.getString("USER_COMPANY_INFOS","");
		job =  userPreferences.getString("USER_JOB_INFOS","");
		postcode =  userPreferences.getString("USER_POSTCODE_INFOS","");
		serviceExprience =  userPreferences.getString("USER_SERVICEEXPRIENCE_INFOS","");
		speciality =  userPreferences.getString("USER_SPECIALITY_INFOS","");
		trafficSubsidy =  userPreferences.getString("USER_TRAFFICSUBSIDY_INFOS","");
		jobType =  userPreferences.getString("USER_JOBTYPE_INFOS","");
		occupationTime =  userPreferences.getString("USER_OCCUPATIONTIME_INFOS","") ;
		ganbuStr = userPreferences.getString("USER_GANBU", "");
		// The layout is set only after all fields are read; the views themselves are looked up in
		// setViewId.
		setContentView(R.layout.login_personalcenter_view);
	}

	@Override
	public int menuResId() {
		return R.menu.modifyuserinfo;
	}

	@Override
	public boolean baseToolBarOnMenuItemClick(MenuItem menuItem) {
		switch (menuItem.getItemId()) {	
		// Gives the edit screen both category lists and the already resolved texts so it can show
		// the current choices. Request code 0 makes an OK result reload the whole profile in
		// onActivityResult, and the click still falls through to the base handler.
		case R.id.modify_info:
			Intent modifyIntent = new Intent(PersonalCenterActivity.this,ModifyUserInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("politicState", politicStatelist);
			bundle.putSerializable("education", educationlist);
			bundle.putString("politicString", politicString);
			bundle.putString("educationString", educationString);
			modifyIntent.putExtras(bundle);
			startActivityForResult(modifyIntent, 0);
			break;

		default:
			break;
		}
		return super.baseToolBarOnMenuItemClick(menuItem);
	}
	

	@Override
	public void setViewId() {
		// findViewById returns null for an id missing from login_personalcenter_view, and the
		// first setText or setOnClickListener on that field would then throw.
		usernameTextView = (TextView) findViewById(R.id.personal_username);
		nicknameTextView = (TextView) findViewById(R.id.personal_nickname);
		cellphoneTextView = (TextView) findViewById(R.id.personal_cellphone);
		cardTypeTextView = (TextView) findViewById(R.id.personal_cardType);
		cardNumTextView = (TextView) findViewById(R.id.personal_cardNum);
		sexTextView = (TextView) findViewById(R.id.personal_sex);
		addressTextView = (TextView) findViewById(R.id.personal_address);
		userTypeTextView = (TextView) findViewById(R.id.personal_userType);
		orgUidTextView = (TextView) findViewById(R.id.personal_orgUid);
		promoCodeTextView = (TextView) findViewById(R.id.personal_promoCode);
		weixinTextView = (TextView) findViewById(R.id.personal_weixin);
		zhibubaoTextView = (TextView) findViewById(R.id.personal_zhifubao);
		bankcardTextView = (TextView) findViewById(R.id.personal_bankcard);
		politcStatusTextView = (TextView) findViewById(R.id.extend_politcStatus);
		heightTextView = (TextView) findViewById(R.id.extend_height);
		phoneTextView = (TextView) findViewById(R.id.extend_phone);
		qqNumTextView = (TextView) findViewById(R.id.extend_qqNum);
		emailTextView = (TextView) findViewById(R.id.extend_email);
		educationTextView = (TextView) findViewById(R.id.extend_education);
		professionTextView = (TextView) findViewById(R.id.extend_profession);
		companyTextView = (TextView) findViewById(R.id.extend_company);
		jobTextView = (TextView) findViewById(R.id.extend_job);
		postcodeTextView = (TextView) findViewById(R.id.extend_postcode);
		serviceExprienceTextView = (TextView) findViewById(R.id.extend_serviceExprience);
		specialityTextView = (TextView) findViewById(R.id.extend_speciality);
		trafficSubsidyTextView = (TextView) findViewById(R.id.extend_trafficSubsidy);
		jobTypeTextView = (TextView) findViewById(R.id.extend_jobType);
		occupationTimeTextView = (TextView) findViewById(R.id.extend_occupationTime);
		ganbuTextView = (TextView) findViewById(R.id.ganbu);
		
		passwordLayout  = (LinearLayout) findViewById(R.id.personal_modifypsw_layout);
		cellphoneLayout  = (LinearLayout) findViewById(R.id.personal_cellphone_layout);
		imageLayout = (LinearLayout) findViewById(R.id.personal_image_layout);
		photoImageView = (ImageView) findViewById(R.id.personal_image);
	}

	/**
	 * Needs the fields filled in onCreate and the views bound in setViewId, so it must run after
	 * both. Political status and education are not written here; they wait for the category lookup
	 * started at the end.
	 */
	@Override
	public void setViewListener() {
		// The photo is delegated to UserPhotoService, with the default photo drawable and the
		// "user" argument.
		UserPhotoService.showPhoto(this, photoImageView, this.getResources().getDrawable(R.drawable.photo), "user");
		usernameTextView.setText(usernameString);
		nicknameTextView.setText(nickNameString);
		cellphoneTextView.setText(cellphoneString);
		// Only "1" gives the first label; every other value, including a stored empty string,
		// gives the second.
		if("1".equals(cardType)){
			cardTypeTextView.setText("身份证");
		}else{
			cardTypeTextView.setText("护照");
		}
		cardNumTextView.setText(cardNumString);
		// Only "0" gives the first label; any other value, including "" for an unset key, gives
		// the second.
		if("0".equals(sexString)){
			sexTextView.setText("女");
		}else{
			sexTextView.setText("男");
		}
		addressTextView.setText(addressString);
		userTypeTextView.setText(userTypeString);
		orgUidTextView.setText(orgUidString);
		promoCodeTextView.setText(promoCodeString);
		weixinTextView.setText(weixinString);
		zhibubaoTextView.setText(zhifubaoString);
		bankcardTextView.setText(bankcardString);
		heightTextView.setText(height);
		phoneTextView.setText(phone);
		qqNumTextView.setText(qqNum);
		emailTextView.setText(email);
		professionTextView.setText(profession);
		companyTextView.setText(company);
		jobTextView.setText(this.job);
		postcodeTextView.setText(postcode);
		serviceExprienceTextView.setText(serviceExprience);
		// A value with ";" is split, and each key is mapped through VolunteerSpecialityEnum with
		// ";" appended, then the last character is cut off. For example, "2;5" becomes
		// desc(2)+";"+desc(5). String.split drops trailing empty pieces, so "2;" shows only
		// desc(2). A value without ";" is looked up whole.
		String spestring = "";
		if(speciality.contains(";")){
			String spe[] = speciality.split(";");
			for(int i=0;i<spe.length;i++){
				spestring += (VolunteerSpecialityEnum.getDescByKey(spe[i])+";");   //对照枚举类型显示文字
			}
			specialityTextView.setText(spestring.substring(0,spestring.length()-1));
		}else{
			spestring = VolunteerSpecialityEnum.getDescByKey(speciality);
			specialityTextView.setText(spestring);
		}
		// Traffic subsidy always holds a single key, so it is looked up directly without
		// splitting.
		trafficSubsidyTextView.setText(VolunteerTrafficSubsidyEnum.getDescByKey(trafficSubsidy));		
		// Three cases: "1" and "0" give the two answer labels, and anything else, including the ""
		// default, shows the not-selected default label.
		if(ganbuStr.equals("1")){
			ganbuTextView.setText("是");
		}else if (ganbuStr.equals("0")){
			ganbuTextView.setText("否");
		}else{
			ganbuTextView.setText("未选择（默认）");
		}
		// Same split, join and trim as speciality, against VolunteerJobTypeEnum.
		String jobstring = "";
		if(jobType.contains(";")){
			String job[] = jobType.split(";");
			for(int i=0;i<job.length;i++){
				jobstring += (VolunteerJobTypeEnum.getDescByKey(job[i])+";");
			}
			jobTypeTextView.setText(jobstring.substring(0,jobstring.length()-1));			
		}else{
			jobstring = VolunteerJobTypeEnum.getDescByKey(jobType);
			jobTypeTextView.setText(jobstring);
		}
		// Same split, join and trim as speciality, against VolunteerOccupationTimeEnum.
		String occstring = "";
		if(occupationTime.contains(";")){
			String occ[] = occupationTime.split(";");
			for(int i=0;i<occ.length;i++){
				occstring += (VolunteerOccupationTimeEnum.getDescByKey(occ[i])+";");
			}
			occupationTimeTextView.setText(occstring.substring(0,occstring.length()-1));
		}else{
			occstring =VolunteerOccupationTimeEnum.getDescByKey(occupationTime);
			occupationTimeTextView.setText(occstring);
		}		
		
		// Puts 20 px between the text and any compound drawable of the listed fields;
		// nicknameTextView, cardTypeTextView and ganbuTextView are not in this list.
		politcStatusTextView.setCompoundDrawablePadding(20);
		heightTextView.setCompoundDrawablePadding(20);
		phoneTextView.setCompoundDrawablePadding(20);
		qqNumTextView.setCompoundDrawablePadding(20);
		emailTextView.setCompoundDrawablePadding(20);
		educationTextView.setCompoundDrawablePadding(20);
		professionTextView.setCompoundDrawablePadding(20);
		companyTextView.setCompoundDrawablePadding(20);
		jobTextView.setCompoundDrawablePadding(20);
		postcodeTextView.setCompoundDrawablePadding(20);
		serviceExprienceTextView.setCompoundDrawablePadding(20);
		specialityTextView.setCompoundDrawablePadding(20);
		trafficSubsidyTextView.setCompoundDrawablePadding(20);
		jobTypeTextView.setCompoundDrawablePadding(20);
		occupationTimeTextView.setCompoundDrawablePadding(20);
		usernameTextView.setCompoundDrawablePadding(20);
		cellphoneTextView.setCompoundDrawablePadding(20);
		cardNumTextView.setCompoundDrawablePadding(20);
		sexTextView.setCompoundDrawablePadding(20);
		addressTextView.setCompoundDrawablePadding(20);
		userTypeTextView.setCompoundDrawablePadding(20);
		orgUidTextView.setCompoundDrawablePadding(20);
		promoCodeTextView.setCompoundDrawablePadding(20);
		weixinTextView.setCompoundDrawablePadding(20);
		zhibubaoTextView.setCompoundDrawablePadding(20);
		bankcardTextView.setCompoundDrawablePadding(20);
		
		// Request code 0 means an OK result from the image screen triggers the full reload in
		// onActivityResult.
		imageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenterActivity.this,ModifyImageActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		
		// Also uses request code 0, so a changed phone number is picked up from preferences on an
		// OK result.
		cellphoneLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenterActivity.this,ModifyPhoneActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		
		
		// Started with startActivity, so no result comes back here; the cellphone passed is the
		// value held at click time.
		passwordLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenterActivity.this,ForgetPswActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("cellphone", cellphoneString);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// Started last, after the views are bound, because onPostExecute writes to
		// politcStatusTextView and educationTextView. The task copies the user name read in
		// onCreate and runs on ExecutorsInst.LIMITED_TASK_EXECUTOR.
		GetVolCategoriesTask gettask = new GetVolCategoriesTask(this,usernameString);
		gettask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==0){
			if(resultCode==RESULT_OK){
				// Same keys and defaults as onCreate; both reads must stay in step or the two
				// paths would show different values.
				SharedPreferences userPreferences = getSharedPreferences("USER_SETTING_INFOS",MODE_PRIVATE);
				usernameString = userPreferences.getString("USERREALNAME", "");
				nickNameString = userPreferences.getString("NICKNAME", "");
				cellphoneString = userPreferences.getString("USER_CELLPHONE_INFOS", "");
				cardType = userPreferences.getString("USER_CARDTYPE_INFOS", "1");
				cardNumString = userPreferences.getString("USER_CARDNUM_INFOS", "");
				sexString = userPreferences.getString("USER_SEX_INFOS", "");
				addressString = userPreferences.getString("USER_ADDRESS_INFOS", "");
				userTypeString = userPreferences.getString("USER_USERTYPE_INFOS","");
				orgUidString = userPreferences.getString("USER_WGNAME_INFOS", "");
				promoCodeString = userPreferences.getString("USER_PROMOCODE_INFOS", "");
				weixinString = userPreferences.getString("USER_WGZWECHAT_INFOS", "");
				zhifubaoString = userPreferences.getString("USER_WGZALPAY_INFOS", "");
				bankcardString = userPreferences.getString("USER_WGZBANKCARD_INFOS", "");
				
				politcStatus =  userPreferences.getString("USER_POLITCSTATUS_INFOS","");
				height =  userPreferences.getString("USER_HEIGHT_INFOS","");
				phone =  userPreferences.getString("USER_PHONE_INFOS","");
				qqNum =  userPreferences.getString("USER_QQNUM_INFOS","");
				email =  userPreferences.getString("USER_EMAIL_INFOS","");
				education =  userPreferences.getString("USER_EDUCATION_INFOS","");
				profession =  userPreferences.getString("USER_PROFESSION_INFOS","");
				company =  userPreferences.getString("USER_COMPANY_INFOS","");
				job =  userPreferences.getString("USER_JOB_INFOS","");
				postcode =  userPreferences.getString("USER_POSTCODE_INFOS","");
				serviceExprience =  userPreferences.getString("USER_SERVICEEXPRIENCE_INFOS","");
				speciality =  userPreferences.getString("USER_SPECIALITY_INFOS","");
				trafficSubsidy =  userPreferences.getString("USER_TRAFFICSUBSIDY_INFOS","");
				jobType =  userPreferences.getString("USER_JOBTYPE_INFOS","");
				occupationTime =  userPreferences.getString("USER_OCCUPATIONTIME_INFOS","") ;
				ganbuStr = userPreferences.getString("USER_GANBU", "");

				UserPhotoService
						.showPhoto(
								this,
								photoImageView,
								this.getResources().getDrawable(R.drawable.photo),
								"user");
				usernameTextView.setText(usernameString);
				nicknameTextView.setText(nickNameString);
				cellphoneTextView.setText(cellphoneString);
				if("1".equals(cardType)){
					cardTypeTextView.setText("身份证");
				}else{
					cardTypeTextView.setText("护照");
				}
				cardNumTextView.setText(cardNumString);
				if("0".equals(sexString)){
					sexTextView.setText("女");
				}else{
					sexTextView.setText("男");
				}
				addressTextView.setText(addressString);
				userTypeTextView.setText(userTypeString);
				orgUidTextView.setText(orgUidString);
				promoCodeTextView.setText(promoCodeString);
				weixinTextView.setText(weixinString);
				zhibubaoTextView.setText(zhifubaoString);
				bankcardTextView.setText(bankcardString);
				// lists stay null until the category request has succeeded
				if(politicStatelist != null){
					// The loop does not stop at a match, so when several ids end with the code the
					// last one wins. For example, code "3" with ids "a3" then "b3" leaves the text
					// of "b3". An empty code clears both the view and the cached politicString, so
					// the edit screen then gets "".
					for(int i=0;i<politicStatelist.size();i++){
						String politicString = politicStatelist.get(i).getText();  //政治面貌文字
						String politicIdString = politicStatelist.get(i).getId();     //政治面貌对应的ID
						if(!politcStatus.equals("") && politicIdString.endsWith(politcStatus)){
							politcStatusTextView.setText(politicString);
							this.politicString = politicString;
						}else if(politcStatus.equals("")){
							politcStatusTextView.setText("");
							this.politicString = "";
						}
					}
				}
				heightTextView.setText(height);
				phoneTextView.setText(phone);
				qqNumTextView.setText(qqNum);
				emailTextView.setText(email);
				if(educationlist != null){
					// Same last-match rule as the political status loop; an empty code clears the
					// view and the cached educationString.
					for(int i=0;i<educationlist.size();i++){
						String educationString = educationlist.get(i).getText();  //学历文字
						String educationIdString = educationlist.get(i).getId();     //学历对应的ID
						if(!education.equals("") && educationIdString.endsWith(education)){
							educationTextView.setText(educationString);
							this.educationString = educationString;
						}else if(education.equals("")){
							educationTextView.setText("");
							this.educationString = "";
						}					
					}
				}
				professionTextView.setText(profession);
				companyTextView.setText(company);
				jobTextView.setText(this.job);
				postcodeTextView.setText(postcode);
				serviceExprienceTextView.setText(serviceExprience);
				// The multi-key fields below are rebuilt exactly as in setViewListener, including
				// the trailing ";" trim.
				String spestring = "";
				if(speciality.contains(";")){
					String spe[] = speciality.split(";");
					for(int i=0;i<spe.length;i++){
						spestring += (VolunteerSpecialityEnum.getDescByKey(spe[i])+";");
					}
					specialityTextView.setText(spestring.substring(0,spestring.length()-1));
				}else{
					spestring = VolunteerSpecialityEnum.getDescByKey(speciality);
					specialityTextView.setText(spestring);
				}
				trafficSubsidyTextView.setText(VolunteerTrafficSubsidyEnum.getDescByKey(trafficSubsidy));				
				if(ganbuStr.equals("1")){
					ganbuTextView.setText("是");
				}else if (ganbuStr.equals("0")){
					ganbuTextView.setText("否");
				}else{
					ganbuTextView.setText("未选择（默认）");
				}
				String jobstring = "";
				if(jobType.contains(";")){
					String job[] = jobType.split(";");
					for(int i=0;i<job.length;i++){
						jobstring += (VolunteerJobTypeEnum.getDescByKey(job[i])+";");
					}
					jobTypeTextView.setText(jobstring.substring(0,jobstring.length()-1));					
				}else{
					jobstring = VolunteerJobTypeEnum.getDescByKey(jobType);
					jobTypeTextView.setText(jobstring);
				}
				String occstring = "";
				if(occupationTime.contains(";")){
					String occ[] = occupationTime.split(";");
					for(int i=0;i<occ.length;i++){
						occstring += (VolunteerOccupationTimeEnum.getDescByKey(occ[i])+";");
					}
					occupationTimeTextView.setText(occstring.substring(0,occstring.length()-1));
				}else{
					occstring =VolunteerOccupationTimeEnum.getDescByKey(occupationTime);
					occupationTimeTextView.setText(occstring);
				}
			}
		}else if(resultCode == RESULT_CANCELED){
			
		}else{
			// Reached only for a request code other than 0 whose result is not a cancel; only the
			// photo is redrawn before the base class handles the result.
			UserPhotoService
					.showPhoto(
							this,
							photoImageView,
							this.getResources().getDrawable(R.drawable.photo),
							"user");
			super.onActivityResult(requestCode,resultCode,data);
		}
	}
	
	/**
	 * Parsed response of the category request. It is assigned in doInBackground on the worker
	 * thread, read in onPostExecute, and left unchanged when a request fails.
	 */
	EasyUINode.EasyUINodeList typelist;
	
	/**
	 * A non-static inner class, so it can write the activity's lists, cached texts and views. It
	 * keeps its own copy of the user name taken at construction.
	 */
	class GetVolCategoriesTask extends AsyncTask<Object,Integer,String>{

		private Activity mActivity;
		private String usernameString;
		
		public GetVolCategoriesTask(Activity mActivity,String usernameString){
			this.mActivity = mActivity;
			this.usernameString = usernameString;
		}
		
		@Override
		protected String doInBackground(Object... params) {
			// The request body is a JSON object with the user name under "name". A put failure is
			// only printed, and the request is still sent.
			JSONObject object = new JSONObject();
			Gson gson = new Gson();
			try {
				object.put("name", usernameString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String requestJson = object.toString();
			Log.v("request", requestJson);
			Webservice webservice = new Webservice(mActivity);
			// Calls getVolCategories at /gridapp/ws/voluntary with the JSON text as its single
			// arg0 parameter. Only a true return leads to reading the body from getJsonString and
			// parsing it with Gson.
			boolean resultjson = webservice.callFromweb(
					"/gridapp/ws/voluntary",
					"getVolCategories",
					new String[]{"arg0"}, new String[]{requestJson});
			// Returns "" after a true call and the webservice's toString otherwise; onPostExecute
			// ignores this value and checks typelist instead.
			String resultMessage = "";
			if (resultjson) {
				String jsonstr = webservice.getJsonString();
				typelist = gson.fromJson(jsonstr,EasyUINode.EasyUINodeList.class);     //将返回的json数据赋值给typelist
				
			} else {
				resultMessage = webservice.toString();
			}
			return resultMessage;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Copies the two lists out of the parsed response on the main thread; if a getter
			// returns null, that list stays null and control goes to the else branch below.
			if(typelist != null){	
				politicStatelist = typelist.getPoliticState();     //定义政治面貌列表
				educationlist =typelist.getEducation();    //定义学历列表
			}
			// Both lists must be present before either field is resolved; a field whose stored code
			// is empty is cleared instead. If the request failed, neither text is looked up here,
			// and only the fields whose code is empty are cleared.
			if(politicStatelist != null && educationlist != null){
				// As in onActivityResult, the loop continues after a match, so the last matching
				// node wins. Here an empty code clears only the view and leaves the cached text
				// unchanged.
				for(int i=0;i<politicStatelist.size();i++){
					String politicString = politicStatelist.get(i).getText();  //政治面貌文字
					String politicIdString = politicStatelist.get(i).getId();     //政治面貌对应的ID
					if(!politcStatus.equals("") && politicIdString.endsWith(politcStatus)){
						politcStatusTextView.setText(politicString);
						PersonalCenterActivity.this.politicString = politicString;
					}else if(politcStatus.equals("")){
						politcStatusTextView.setText("");
					}
				}
				for(int i=0;i<educationlist.size();i++){
					String educationString = educationlist.get(i).getText();  //学历文字
					String educationIdString = educationlist.get(i).getId();     //学历对应的ID
					if(!education.equals("") && educationIdString.endsWith(education)){
						educationTextView.setText(educationString);
						PersonalCenterActivity.this.educationString = educationString;
					}else if(education.equals("")){
						educationTextView.setText("");
					}					
				}
					
			}else{
				if(politcStatus.equals("")){
					politcStatusTextView.setText("");
				}
				if(education.equals("")){
					educationTextView.setText("");
				}
			}
		}
		
		/**
		 * No progress is published anywhere in this task, so this stays empty.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
		}
		
	}
}
