/*
 * Shows a list of task dates, each with a sign-up button whose label, colour and enabled state
 * come from the record's joined code. Records arrive through setDataList, which appends them, and
 * clearDataList, which empties the list; both redraw every row. When the user confirms the dialog
 * opened from an enabled button, the adapter shows the shared progress dialog. It then starts an
 * ApplyTask with the user id read in the constructor and that record's id.
 */
package com.solvitro.grid.pub.module.zyfw.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.zyfw.bean.AssociatedTaskBean;
import com.solvitro.grid.pub.module.zyfw.bean.AssociatedTaskBean.CusRecordMap;
import com.solvitro.grid.pub.module.zyfw.web.ApplyTask;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

public class AssociatedTaskAdapter extends RecyclerView.Adapter<AssociatedTaskAdapter.ViewHolder> {

    private Activity mActivity;
    
	private ProgressDialog progressDialog;

    private List<AssociatedTaskBean.CusRecordMap> mValues = new ArrayList<AssociatedTaskBean.CusRecordMap>();

    /**
     * The initializer on userIdString runs before this body, so the value read here is the one
     * that stays. A missing key gives the empty string, and that string is then passed to every
     * ApplyTask.
     */
    public AssociatedTaskAdapter(Activity mActivity, ProgressDialog progressDialog) {
        this.mActivity = mActivity;
        this.progressDialog = progressDialog;
        SharedPreferences preferences = mActivity.getSharedPreferences("USER_SETTING_INFOS", Context.MODE_PRIVATE);
        userIdString = preferences.getString("USER_USERID_INFOS", "");
    }

    public CusRecordMap getValueAt(int position) {
        return mValues.get(position);
    }

    /**
     * Adds to the rows already held instead of replacing them, so call clearDataList first to
     * reload. addAll copies the element references into the adapter's own list, so later changes
     * to the passed list do not reach it.
     */
    public void setDataList(List<AssociatedTaskBean.CusRecordMap> items) {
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
                .inflate(R.layout.associated_list_item, viewGroup, false);
        return new ViewHolder(view);
    }
    
    private String userIdString = "";

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        final CusRecordMap pBean = mValues.get(i);

        holder.date_tv.setText(pBean.getMap().getYmd());
        
        // Codes "11" and "12" both give a grey, disabled button and differ only in their label.
        // Any other value, null included, gives the enabled blue button. Each branch sets all four
        // properties because holders are reused, and a row would otherwise keep the previous row's
        // look.
        if ("11".equals(pBean.getMap().getJoined())) {
            holder.signUp.setText("审核中");
            holder.signUp.setBackgroundColor(mActivity.getResources().getColor(R.color.grey));
            holder.signUp.setTextColor(Color.WHITE);
            holder.signUp.setEnabled(false);
        } else if ("12".equals(pBean.getMap().getJoined())) {
            holder.signUp.setText("已报名");
            holder.signUp.setBackgroundColor(mActivity.getResources().getColor(R.color.grey));
            holder.signUp.setTextColor(Color.WHITE);
            holder.signUp.setEnabled(false);
        } else {
            holder.signUp.setText("报 名");
            holder.signUp.setBackgroundColor(mActivity.getResources().getColor(R.color.material_lightblue_500));
            holder.signUp.setTextColor(Color.WHITE);
            holder.signUp.setEnabled(true);
        }
        
        // Each bind sets a new listener that captures this row's record, so a reused holder acts
        // on the record it now shows. A disabled button gets no click, so only the third state
        // opens the dialog.
        holder.signUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The message is the signup_des format string with the record's date filled in.
                MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                        .title(R.string.nav_phone)
                        .content(String.format(mActivity.getResources().getString(R.string.signup_des), pBean.getMap().getYmd()))
                        .positiveText(R.string.yes)
                        .negativeText(android.R.string.no)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                // setCancelable(false) stops back presses and outside taps from
                                // closing the progress dialog while the request runs.
                                progressDialog.showProgressDialog("报名活动", "正在报名，请稍等...");
                                progressDialog.setCancelable(false);
                                ApplyTask apptask = new ApplyTask(mActivity, userIdString, pBean.getMap().getId());
                                // The request runs on the shared LIMITED_TASK_EXECUTOR with the
                                // stored user id and this record's id.
                                apptask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .build();
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the date text and the sign-up button in associated_list_item once per holder, so
     * binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView date_tv;
        public AppCompatButton signUp;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            date_tv = (TextView) view.findViewById(R.id.date_tv);
            signUp = (AppCompatButton) view.findViewById(R.id.associated_report);
        }
    }
}
