/*
 * Shows message-center notices in a RecyclerView and opens the screen each notice links to.
 * Callers add pages with setDataList and empty the list with clearDataList. Each bound row shows
 * the bean's module, note and creation time. A click picks a detail activity from the bean's
 * module value, passes the bean's link id in the extras, and starts that activity for a result
 * with request code 0 from the hosting NoticeListActivity.
 */
package com.solvitro.grid.pub.module.notice.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitro.grid.pub.module.consult.ConsultDetailActivity;
import com.solvitro.grid.pub.module.hot.HotDetailActivity;
import com.solvitro.grid.pub.module.news.NewDetailActivity;
import com.solvitro.grid.pub.module.news.ZyhdNotifyActivity;
import com.solvitro.grid.pub.module.notice.NoticeListActivity;
import com.solvitro.grid.pub.module.notice.bean.NoticeBean;
import com.solvitro.grid.pub.module.wybl.ProblemBasicInfoActivity;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心List Adapter
 */
public class NoticeListViewAdapter extends RecyclerView.Adapter<NoticeListViewAdapter.ViewHolder> {

    /**
     * Backing list for the rows; it starts empty and grows only through setDataList, so
     * getItemCount is 0 until the first page arrives.
     */
    private List<NoticeBean> mValues = new ArrayList<>();
    private Activity mActivity;
    private String searchTextString;

    public NoticeListViewAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public NoticeBean getValueAt(int position) {
        return mValues.get(position);
    }

    /**
     * Appends rather than replaces: two calls with 10 items each leave 20 rows, so a caller
     * reloading from the first page must call clearDataList first.
     */
    public void setDataList(List<NoticeBean> dataList) {
        mValues.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clearDataList() {
        mValues.clear();
        notifyDataSetChanged();
    }

    public void setSearchText(final String text) {
        searchTextString = text;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notice_view_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The bean is captured as final so this row's listener opens the notice bound here; a
        // recycled holder gets a new listener on its next bind.
        final NoticeBean bean = mValues.get(position);
        holder.titleTextView.setText(bean.getModule());
        holder.contentTextView.setText(bean.getMessageNote());
        holder.timeTextView.setText(bean.getCreateTime());
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every branch casts this context to NoticeListActivity, so the adapter must be
                // hosted by that activity; only the six module values below are handled, and any
                // other value makes the click do nothing.
                Context context = v.getContext();
                // 资讯信息
                if (bean.getModuleValue().equals("news")) {
                    Bundle bundle = new Bundle();
                    // News and notices share NewDetailActivity and differ only in newsType, 1 here
                    // and 2 for notices; both pass the link id under WechatNewsId.
                    bundle.putString("newsType", "1");
                    bundle.putString("WechatNewsId", bean.getLinkId());
                    Intent intent = new Intent(context, NewDetailActivity.class);
                    intent.putExtras(bundle);
                    ((NoticeListActivity) context).startActivityForResult(intent, 0);
                }

                // 公告信息
                else if (bean.getModuleValue().equals("notice")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("newsType", "2");
                    bundle.putString("WechatNewsId", bean.getLinkId());
                    Intent intent = new Intent(context, NewDetailActivity.class);
                    intent.putExtras(bundle);
                    ((NoticeListActivity) context).startActivityForResult(intent, 0);
                }

                //议事民意
                else if (bean.getModuleValue().equals("consult")) {
                    Bundle b = new Bundle();
                    // The consult link id is stored with putSerializable, so the detail screen
                    // reads it back as a Serializable under consultBeanId.
                    b.putSerializable("consultBeanId", bean.getLinkId());
                    Intent intent = new Intent(context, ConsultDetailActivity.class);
                    intent.putExtras(b);
                    ((NoticeListActivity) context).startActivityForResult(intent, 0);
                }
                //问题办理回复
                else if (bean.getModuleValue().equals("blhf")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("problemId", bean.getLinkId());
                    Intent intent = new Intent(context, ProblemBasicInfoActivity.class);
                    intent.putExtras(bundle);
                    ((NoticeListActivity) context).startActivityForResult(intent, 0);
                }
                //志愿服务通知
                else if (bean.getModuleValue().equals("zyfwtz")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("zyfwId", bean.getLinkId());
                    // Volunteer notices also pass the message note as tzContent, so the target
                    // screen gets the notice text along with the id.
                    bundle.putString("tzContent", bean.getMessageNote());
                    Intent intent = new Intent(context, ZyhdNotifyActivity.class);
                    intent.putExtras(bundle);
                    ((NoticeListActivity) context).startActivityForResult(intent, 0);
                }
                //热捏资讯
                else if (bean.getModuleValue().equals("rezx")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getLinkId());
                    Intent intent = new Intent(context, HotDetailActivity.class);
                    intent.putExtras(bundle);
                    ((NoticeListActivity) context).startActivityForResult(intent, 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }


    /**
     * Caches the three text views of notice_view_item once per inflated row, so binding does not
     * repeat findViewById; mView is the whole row and receives the click listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView titleTextView;
        public final TextView contentTextView;
        public final TextView timeTextView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            titleTextView = (TextView) view.findViewById(R.id.notice_title);
            contentTextView = (TextView) view.findViewById(R.id.notice_content);
            timeTextView = (TextView) view.findViewById(R.id.notice_time);
        }

        @Override
        public String toString() {
            // Adds the current title text to the default holder description.
            return super.toString() + " '" + titleTextView.getText();
        }
    }

}
