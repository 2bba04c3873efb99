/*
 * Shows one goods item from the score mart and lets the user redeem it with their points. onCreate
 * reads the user's identity and payment fields and the server address from shared preferences, and
 * the goods and point balance from the launching intent. setViewId fills the text fields and
 * builds an endlessly swiping photo pager with a dot indicator, while setViewListener gates the
 * exchange button. A confirmed redeem runs ExchangeTask off the main thread, which posts the
 * request and, on success, sets result 1002 and closes the screen. onActivityResult refreshes the
 * cached profile fields after the user edits them.
 */
package com.solvitro.grid.pub.module.scoremart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.common.UserPhotoService;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.beans.AppGoods;
import com.solvitro.grid.pub.module.login.ModifyUserInfoActivity;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MartDetailActivity extends BaseToolBarActivity {
	/**
	 * One dot per photo address; index i matches photo i, which onPageSelected relies on when it
	 * picks the focused dot.
	 */
	private ImageView[] tips;
	/**
	 * Views the pager cycles through; its length can exceed the photo count, so pager positions
	 * are reduced modulo this length, not modulo photoaddresses.length.
	 */
	private ImageView[] mImageViews;
	private String[] photoaddresses;
	private TextView name_tv;
	private TextView remark_tv;
	private TextView cost_tv;
	private TextView stock_tv;
	private float cost;
	private int stock;
	private String goodsId;
	private ViewPager viewPager;
	private AppGoods goodsbean;
	private AppCompatButton reportButton;
	private ProgressDialog progressDialog;

	private String totalScore;
	private String userIdString;
	private String cardNum;//身份证
	private String wechatIdString;//微信账号
	private String alypayIdString;//支付宝账号
	private String bankCardString;//银行卡账号
	private String userType;
	private String userStatus;
	/**
	 * An empty IP or a zero port means unset; onCreate then falls back to the serverip and
	 * serviceport string resources.
	 */
	private String serverip="";
	private int serverport=0;
	@Override
	public String titleText() {
		return "商品详情";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp=getSharedPreferences("USER_SETTING_INFOS", MODE_PRIVATE);
		userIdString=sp.getString("USER_USERID_INFOS", "");
		cardNum=sp.getString("USER_CARDNUM_INFOS","");
		wechatIdString=sp.getString("USER_WGZWECHAT_INFOS","");
		alypayIdString=sp.getString("USER_WGZALPAY_INFOS","");
		bankCardString=sp.getString("USER_WGZBANKCARD_INFOS","");
		userType=sp.getString("USER_USERTYPE_INFOS","");
		userStatus=sp.getString("USER_STATUS","");	
		SharedPreferences serverSp=getSharedPreferences("SERVER_SETTING_INFOS", MODE_PRIVATE);
		serverip=serverSp.getString("SERVER_SETTING_FWQSZ_IP", "");//服务器IP
		serverport=serverSp.getInt("SERVER_SETTING_FWQSZ_PORT", 0);//服务器端口
		if(serverip.equals(""))
		{
			serverip=getResources().getString(R.string.serverip);
		}
		if(serverport==0)
		{
			// The serviceport resource must hold plain integer text, or parseInt throws and the
			// screen fails to open.
			serverport=Integer.parseInt(getResources().getString(R.string.serviceport));
		}
		// The launching intent must carry a totalScore string and a serialized AppGoods under
		// these keys; without the extras bundle or the goods object, the next lines throw.
		Bundle bundle = getIntent().getExtras();
		totalScore=bundle.getString("totalScore");
		goodsbean=(AppGoods) bundle.getSerializable("AppGoods");		
		goodsId=goodsbean.getId();
		cost=goodsbean.getCost();
		stock=goodsbean.getStock();		
		// Addresses are separated by semicolons, and each piece is later appended after the server
		// address and the /gridapp prefix to form a photo URL. An empty address string still
		// splits into one element, so at least one dot and one view exist.
		photoaddresses = goodsbean.getPhotoaddresses().split(";");
		progressDialog=new ProgressDialog(this);
		setContentView(R.layout.martdetail);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void setViewId() {
		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		name_tv=(TextView)findViewById(R.id.name_tv);
		name_tv.setText(goodsbean.getName());
		remark_tv=(TextView)findViewById(R.id.remark_tv);
		remark_tv.setText(goodsbean.getRemark());
		cost_tv=(TextView)findViewById(R.id.cost_tv);
		cost_tv.setText(goodsbean.getCost()+"");
		stock_tv=(TextView)findViewById(R.id.stock_tv);
		stock_tv.setText(goodsbean.getStock()+"");
		reportButton=(AppCompatButton)findViewById(R.id.btn_report);		
		//存放小圆点图片的数组
		tips = new ImageView[photoaddresses.length];
		// 用LayoutParams为LinearLayout.LayoutParams类型，把前面创建的imageview对象作为参数，
		// 依次添加点到布局里面
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			// These params replace the 10 by 10 size set above when the dot is added, giving
			// wrap-content size with 5-pixel side margins.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			group.addView(imageView, layoutParams);
		}
		// A single photo still gets three views of the same image; its dot is hidden and touches are
		// consumed so it cannot be swiped.
		if(photoaddresses.length==1){

			//准备数据
			mImageViews = new ImageView[3];
			//取出图片路径
			for(int i = 0;i<mImageViews.length;i++){
				ImageView imageView = new ImageView(this);
				mImageViews[i] = imageView;							
				UserPhotoService.showProblemPhoto(this, imageView, "http://"+serverip+":"+serverport+"/gridapp"+photoaddresses[0]);
			}
			//隐藏小白点
			group.setVisibility(View.GONE);
			//禁止ViewPager触摸事件
			viewPager.setOnTouchListener(new View.OnTouchListener() {			
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}else if(photoaddresses.length==2||photoaddresses.length==3){
			// Each photo appears twice. With 2 photos the array holds 4 views, and index 3 maps to
			// photo 3 - 2 = 1. A ViewPager keeps neighbouring pages attached at once and a View
			// can have only one parent, so doubling keeps adjacent positions from needing the same
			// view.
			mImageViews = new ImageView[photoaddresses.length * 2];
			// 取出图片路径
			for (int i = 0; i < mImageViews.length; i++) {
				ImageView imageView = new ImageView(this);
				mImageViews[i] = imageView;			
				UserPhotoService.showProblemPhoto(this, imageView, "http://"+serverip+":"+serverport+"/gridapp"+
						photoaddresses[i > photoaddresses.length - 1 ? i - photoaddresses.length : i]);
			}
		}else{
			// Four or more photos get one view each, which already gives distinct views for the
			// pages kept around the current one.
			mImageViews = new ImageView[photoaddresses.length];
			// 取出图片路径
			for (int i = 0; i < mImageViews.length; i++) {
				ImageView imageView = new ImageView(this);
				mImageViews[i] = imageView;		
				UserPhotoService.showProblemPhoto(this, imageView, "http://"+serverip+":"+serverport+"/gridapp"+photoaddresses[i]);
			}
			
		}
		viewPager.setAdapter(new MyAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Reduces the endless pager position to a dot index. With 2 photos, page 403 gives
				// dot 403 % 2 = 1, and the adapter shows mImageViews[403 % 4 = 3], which also
				// holds photo 1.
				position = position % photoaddresses.length;
				setImageBackground(position);
			}			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {				
			}
			@Override
			public void onPageScrollStateChanged(int state) {				
			}
		});
		// Starts far from position 0 so the user can also swipe backwards. The value is a multiple
		// of the view count: for example, 4 views start at 400, which maps to view 0 and dot 0,
		// the first photo.
		viewPager.setCurrentItem((mImageViews.length) * 100);		
		
	}
	//设置选中的tip的背景
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	/**
	 * ViewPager的PagerAdapter，和ListView的adapter差不多；
	 *
	 */
	public class MyAdapter extends PagerAdapter {
		

		//返回要滑动的VIew的个数
		@Override
		public int getCount() {
			
			// Reports an effectively endless count so the pager never reaches an end;
			// instantiateItem and destroyItem fold any position back onto mImageViews by modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			
			return view == object;
		}
		//销毁position位置的界面
		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
		}

		/**
		 * 获得相应位置上的View
		 * container:view的容器，其实就是ViewPager自身
		 * position:相应的位置
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			
			// Positions with the same remainder share one view object, so this modulo must match
			// the one used in destroyItem when the view is removed.
			View view = mImageViews[position % mImageViews.length];
			((ViewPager)container).addView(view,0);
			return view;
		}


	}

	@Override
	public void setViewListener() {
		reportButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order and stop at the first failure: identity number, then
				// at least one payment account, then point balance against cost, then stock. Only
				// when all of them pass is the confirmation dialog shown.
				if(cardNum.equals(""))
				{
					//跳转到实名认证界面					
					Toast.makeText(MartDetailActivity.this, "请先进行实名认证",Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(MartDetailActivity.this, ModifyUserInfoActivity.class);
					// Request codes 0 and 1 tell onActivityResult which cached fields to re-read
					// after the profile screen returns.
					startActivityForResult(intent, 0);
					
				}else if(wechatIdString.equals("")&&alypayIdString.equals("")&&bankCardString.equals("")){
					Toast.makeText(MartDetailActivity.this, "请先完善支付账号",Toast.LENGTH_SHORT).show();
					//跳转到个人信息界面
					Intent intent = new Intent(MartDetailActivity.this, ModifyUserInfoActivity.class);
					startActivityForResult(intent, 1);
					
				}else if(Float.parseFloat(totalScore)<cost)
				{
					// Reached when the parsed balance is below cost, for example totalScore "80"
					// against a cost of 100. totalScore must be numeric text, or parseFloat throws
					// before this branch is chosen.
					Toast.makeText(MartDetailActivity.this, "剩余积分不足，无法兑换商品！",Toast.LENGTH_SHORT).show();
				}else if(stock==0){
					Toast.makeText(MartDetailActivity.this, "不好意思，商品已经兑换完！",Toast.LENGTH_SHORT).show();
				}else
				{
					new MaterialDialog.Builder(MartDetailActivity.this)
							.title(R.string.score_dialog_title)
							.content("机关事业单位干部和工作人员、村两委干部不可兑换物品，是否确认兑换？")
							.positiveText(R.string.confirm)
							.negativeText(android.R.string.cancel)
							.callback(new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {					
									dialog.cancel();		
									progressDialog.showProgressDialog("兑换商品", "正在兑换商品，请稍等...");
									// Made non-cancellable so the dialog stays up until
									// onPostExecute closes it on either outcome.
									progressDialog.setCancelable(false);
									ExchangeTask extask=new ExchangeTask(MartDetailActivity.this, userIdString, goodsId);
									// Runs on the shared limited executor rather than the default
									// serial one, so it does not queue behind tasks on that serial
									// executor.
									extask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
								}
								@Override
								public void onNegative(MaterialDialog dialog) {
									dialog.cancel();
								}
							}).show();
					
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return refreshes the cached fields; a cancelled profile screen keeps
		// the old values, so the button's checks fail again.
		switch (requestCode) {
			case 0:
				if(resultCode==RESULT_OK) {
					Toast.makeText(MartDetailActivity.this, "个人信息修改成功",Toast.LENGTH_SHORT).show();
					SharedPreferences sp=getSharedPreferences("USER_SETTING_INFOS", MODE_PRIVATE);
					cardNum=sp.getString("USER_CARDNUM_INFOS","");		
		        }
				break;
			case 1:
				if(resultCode==RESULT_OK) {
					Toast.makeText(MartDetailActivity.this, "个人信息修改成功",Toast.LENGTH_SHORT).show();
					SharedPreferences sp=getSharedPreferences("USER_SETTING_INFOS", MODE_PRIVATE);
					wechatIdString=sp.getString("USER_WGZWECHAT_INFOS","");
					alypayIdString=sp.getString("USER_WGZALPAY_INFOS","");
					bankCardString=sp.getString("USER_WGZBANKCARD_INFOS","");
		        }
				break;
		}
	}
	/**
	 * An inner class, so onPostExecute can reach the activity's progress dialog, cached fields,
	 * setResult and finish. desString is written in doInBackground and read in onPostExecute,
	 * which AsyncTask runs after it.
	 */
	class ExchangeTask extends AsyncTask<Object, Integer, String> {
		private Activity mActivity;
		private String userId;
		private String goodsId;
		private String desString;
		public ExchangeTask(Activity activity,String userId,String goodsId) {
			mActivity=activity;
			this.userId=userId;
			this.goodsId=goodsId;
		}
		@Override
		protected String doInBackground(Object... params) {
			JSONObject request = new JSONObject();
			new Gson();
			String jsonstr=null;
			String resultString="";
			try {
				// The request body is a JSON object with userId and goodsId, sent as the single
				// arg0 parameter of the exchange operation under /gridapp/ws/goods.
				request.put("userId", userId);
				request.put("goodsId", goodsId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonstr = request.toString();
			Log.v("request", jsonstr);
			Webservice webservice = new Webservice(mActivity);
			boolean result = webservice
					.callFromweb("/gridapp/ws/goods", "exchange",
							new String[] { "arg0" },
							new String[] {jsonstr });
			if (result) {
				jsonstr = webservice.getJsonString();
				// Falls back to the request object if the reply is not valid JSON; that object has
				// no result field, so optString yields an empty string and the outcome is false.
				JSONObject json=request;
				try {
					//解析字符串
					json=new JSONObject(jsonstr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String result2=json.optString("result");
				desString=json.optString("des");
				// Only a result of "1" counts as success. For example, {"result":"0","des":"..."}
				// gives "false", and the des text becomes the toast message.
				if(result2.equals("1"))
				{
					resultString="true";
				}else{
					resultString="false";
				}
			} else {
				// When the call itself fails, the webservice's string form is both the return
				// value and the message. It never equals "true", so onPostExecute shows it as the
				// error toast.
				resultString= desString = webservice.toString();
			}
			return resultString;
		}
		@Override
		protected void onPostExecute(String result) {
			if(result.equals("true")){
				progressDialog.clossProgressDialog();
				Toast.makeText(mActivity, "兑换成功",Toast.LENGTH_SHORT).show();
				SharedPreferences sp=getSharedPreferences("USER_SETTING_INFOS", MODE_PRIVATE);
				wechatIdString=sp.getString("USER_WGZWECHAT_INFOS","");
				alypayIdString=sp.getString("USER_WGZALPAY_INFOS","");
				bankCardString=sp.getString("USER_WGZBANKCARD_INFOS","");
				// Warns when any one of the three accounts is blank, a stricter test than the
				// button's, which only needs one of them filled.
				if((wechatIdString==null||wechatIdString.equals(""))||
						(alypayIdString==null||alypayIdString.equals(""))||
						(bankCardString ==null||bankCardString.equals(""))){
					Toast.makeText(mActivity, "请在个人信息中填写支付宝、微信、市民卡相关信息，便于奖励的发放，谢谢！",Toast.LENGTH_SHORT).show();
				}
				// 1002 is set only on this success path, so the calling screen can tell that an
				// exchange went through.
				setResult(1002);
				MartDetailActivity.this.finish();				 
			}else{
				progressDialog.clossProgressDialog();
				Toast.makeText(mActivity, desString,Toast.LENGTH_SHORT).show();				
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (isCancelled()) {
				return;
			}
		}
	}
}
