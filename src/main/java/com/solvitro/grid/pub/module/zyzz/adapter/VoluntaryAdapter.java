/*
 * Shows a list of VoluntaryBean items in a RecyclerView, one inflated zyzz_list_item row per item,
 * and opens VoluntaryActivity for the tapped item. Callers fill the list with setDataList, which
 * appends, and empty it with clearDataList, and both redraw every row. On each bind the row's
 * texts come from the bean, a marker image shows only when recruit is true, and the team picture
 * is either loaded from a URL built from the server address in SharedPreferences (with string
 * resources as fallback) or set to a placeholder bitmap.
 */
package com.solvitro.grid.pub.module.zyzz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitro.grid.pub.common.UserPhotoService;
import com.solvitro.grid.pub.customviews.CircleImageView.CircleImageView;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.zyzz.VoluntaryActivity;
import com.solvitro.grid.pub.module.zyzz.bean.VoluntaryBean;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

public class VoluntaryAdapter extends RecyclerView.Adapter<VoluntaryAdapter.ViewHolder> {

    private ProgressDialog progressDialog;
    private List<VoluntaryBean> mValues;
    private Activity mActivity;
    /**
     * Reread from preferences on every bind, so a changed server setting applies to rows bound
     * after the change.
     */
    private String serverip = "";
    private int serverport = 0;

    public VoluntaryAdapter(Activity activity) {
        mValues = new ArrayList<VoluntaryBean>();
        mActivity = activity;
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 to getItemCount() - 1.
     */
    public VoluntaryBean getValueAt(int position) {
        return mValues.get(position);
    }

    /**
     * Appends to the current items rather than replacing them, so call clearDataList first to show
     * a fresh list; duplicates are kept, and ArrayList.addAll throws NullPointerException for a
     * null list.
     */
    public void setDataList(List<VoluntaryBean> items) {
        mValues.addAll(items);
        notifyDataSetChanged();
    }

    public void clearDataList() {
        mValues.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zyzz_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below captures the bean for this position.
        final VoluntaryBean pBean = mValues.get(position);

        holder.fullNameTextView.setText(pBean.getFullName());
        // The GONE branch is needed because holders are recycled; without it a reused row would
        // keep the marker of an earlier recruiting item.
        if (pBean.isRecruit()) {
            holder.huo.setVisibility(View.VISIBLE);
        } else {
            holder.huo.setVisibility(View.GONE);
        }
        holder.orgNameTextView.setText(pBean.getOrgName());
        holder.welfareTimeTextView.setText(pBean.getWelfareTime());
        holder.welfareScoreTextView.setText(pBean.getWelfareScore());
        holder.numOfPeopleTextView.setText(pBean.getNumOfPeople());
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = mActivity.getApplicationContext().getSharedPreferences("SERVER_SETTING_INFOS", 0);
        serverip = settings.getString("SERVER_SETTING_FWQSZ_IP", "");
        serverport = settings.getInt("SERVER_SETTING_FWQSZ_PORT", 0);
        // An empty ip or a port of 0 counts as unset and falls back to the bundled resources;
        // Integer.parseInt throws NumberFormatException if the port resource is not a number.
        if (serverip.equals(""))
            serverip = mActivity.getResources().getString(R.string.serverip);
        if (serverport == 0)
            serverport = Integer.parseInt(mActivity.getResources().getString(R.string.serviceport));
        if (pBean.getPhotoaddresses() != null && !pBean.getPhotoaddresses().equals("")) {
            UserPhotoService.showProblemPhoto(mActivity, holder.teamImageView, "http://" + serverip + ":" + serverport + "/gridapp" + pBean.getPhotoaddresses());
        } else {
            // The placeholder also clears the picture a recycled row showed for its previous item.
            Bitmap bm = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.pic_empty);
            holder.teamImageView.setImageBitmap(bm);
        }
        // A new listener replaces the old one on each bind, so a recycled row opens its current
        // bean.
        holder.mView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("Voluntary", pBean);
                Intent it = new Intent(mActivity, VoluntaryActivity.class);
                it.putExtras(bundle);
                // The result of the detail screen comes back to the hosting activity's
                // onActivityResult with request code 1001.
                mActivity.startActivityForResult(it, 1001);

            }
        });


    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public TextView fullNameTextView;
        private ImageView huo;
        public TextView orgNameTextView;
        public TextView welfareTimeTextView;
        public TextView welfareScoreTextView;
        public TextView numOfPeopleTextView;
        public CircleImageView teamImageView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            fullNameTextView = (TextView) view.findViewById(R.id.team_fullName);
            huo = (ImageView) view.findViewById(R.id.huo);
            orgNameTextView = (TextView) view.findViewById(R.id.team_orgName);
            welfareTimeTextView = (TextView) view.findViewById(R.id.team_welfareTime);
            welfareScoreTextView = (TextView) view.findViewById(R.id.team_welfareScore);
            numOfPeopleTextView = (TextView) view.findViewById(R.id.team_numOfPeople);
            teamImageView = (CircleImageView) view.findViewById(R.id.team_image);
        }


        @Override
        public String toString() {
            // Adds the organisation name to the default description for easier debugging.
            return super.toString() + " '" + orgNameTextView.getText();
        }
    }

    /**
     * Resolves a drawable's id from its name at runtime with Resources.getIdentifier in the given
     * context's package.
     */
    public int getResource(String imageName, Context ctx) {
        //如果没有在"drawable"下找到imageName,将会返回0
        int resId = ctx.getResources().getIdentifier(imageName, "drawable", ctx.getPackageName());

        return resId;
    }


}
