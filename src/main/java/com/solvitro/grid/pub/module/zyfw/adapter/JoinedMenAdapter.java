/*
 * Lists the people who joined, showing each one's name, formatted application time and photo. Rows
 * are appended by setDataList and removed by clearDataList. On every bind the adapter reads the
 * server address from preferences again, falling back to string resources, and builds the photo
 * URL from it. A changed server setting therefore applies to the next rows drawn.
 */
package com.solvitro.grid.pub.module.zyfw.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitro.grid.pub.common.UserPhotoService;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.zyfw.bean.JoinedManBean;
import com.solvitro.grid.pub.tools.Gongju;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

public class JoinedMenAdapter extends RecyclerView.Adapter<JoinedMenAdapter.ViewHolder> {

    private Activity mActivity;
	private ProgressDialog progressDialog;
    
    private List<JoinedManBean> mValues = new ArrayList<JoinedManBean>();
    //服务器IP地址
    private String serverip="";
    //服务器端口
    private int serverport=0;

    public JoinedMenAdapter(Activity activity) {
        this.mActivity = activity;
    }


    public JoinedManBean getValueAt(int position) {
        return mValues.get(position);
    }

    /**
     * Appends to the current rows; call clearDataList first to replace them.
     */
    public void setDataList(List<JoinedManBean> items) {
        mValues.addAll(items);
        notifyDataSetChanged();
    }

    public void clearDataList() {
        mValues.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.joined_item, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        final JoinedManBean pBean = mValues.get(i);
        // Gongju.longtoString turns the application time value into the text shown.
        holder.timeTextView.setText(Gongju.longtoString(pBean.getApplytime()));
        holder.uersnametextview.setText(pBean.getName());
      //获取设置信息，第一次登录时应该为空
		SharedPreferences settings = mActivity.getApplicationContext().getSharedPreferences("SERVER_SETTING_INFOS",
				Context.MODE_PRIVATE);
		// A missing IP key gives "" and a missing port key gives 0, and either one falls back to
		// its string resource. A stored port of 0 counts as unset. The port resource goes through
		// Integer.parseInt, so non-numeric text there throws while binding.
		serverip = settings.getString("SERVER_SETTING_FWQSZ_IP", "");
		serverport = settings.getInt("SERVER_SETTING_FWQSZ_PORT", 0);
		if (serverip.equals("")) {
			serverip = mActivity.getResources().getString(R.string.serverip);
		}
		if (serverport==0) {
			serverport = Integer.parseInt(mActivity.getResources().getString(R.string.serviceport));
		}
        
        if (pBean.getImgurl() != null && !pBean.getImgurl().equals("")) {
			UserPhotoService.showProblemPhoto(mActivity, holder.men_image, "http://"+serverip+":"+serverport+"/gridapp"+pBean.getImgurl());
		} else {
			holder.men_image
					.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.photo));
		}

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView uersnametextview;
        public TextView timeTextView;
        public ImageView men_image;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            timeTextView = (TextView) view.findViewById(R.id.time_textview);
            uersnametextview = (TextView) view.findViewById(R.id.uersname_textview);
            men_image = (ImageView) view.findViewById(R.id.men_image);

        }

        @Override
        public String toString() {
            // Adds the time text to the default holder description.
            return super.toString() + " '" + timeTextView.getText();
        }
    }
}
