/*
 * Shows goods as RecyclerView grid cells (name, stock, cost and one photo), and opening a cell
 * starts MartDetailActivity. The photo host and port are read once in the constructor, from shared
 * preferences or, failing that, from string resources. Rows only grow through setDataList, which
 * appends, so callers clear with clearDataList before loading a fresh list. The click handler
 * passes the tapped goods and the stored total score to the detail screen and asks for a result.
 */
package com.solvitro.grid.pub.module.scoremart.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitro.grid.pub.common.UserPhotoService;
import com.solvitro.grid.pub.module.beans.AppGoods;
import com.solvitro.grid.pub.module.scoremart.MartDetailActivity;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.ViewHolder> {

    private List<AppGoods> mValues;
    private Activity mActivity;
    private LayoutInflater inflater;
    private String serverip = "";
    private int serverport = 0;
    private String totalScore = "";

    /**
     * The server address is fixed here, so preference changes made after construction do not reach
     * this adapter. An empty saved IP or a saved port of 0 falls back to the resource values, and
     * Integer.parseInt throws NumberFormatException if the port resource is not numeric.
     */
    public GridViewAdapter(Activity activity, String totalscore) {
        mValues = new ArrayList<AppGoods>();
        this.mActivity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.totalScore = totalscore;
        SharedPreferences settings = activity.getApplicationContext()
                .getSharedPreferences("SERVER_SETTING_INFOS", 0);
        serverip = settings.getString("SERVER_SETTING_FWQSZ_IP", "");
        serverport = settings.getInt("SERVER_SETTING_FWQSZ_PORT", 0);
        if (serverip.equals("")) {
            serverip = activity.getResources().getString(R.string.serverip);
        }
        if (serverport == 0) {
            serverport = Integer.parseInt(activity.getResources().getString(
                    R.string.serviceport));
        }
    }

    public AppGoods getValueAt(int position) {
        return mValues.get(position);
    }

    /**
     * Appends rather than replaces, so passing the same list twice duplicates every row, and a
     * null list makes addAll throw NullPointerException.
     */
    public void setDataList(List<AppGoods> list) {
        mValues.addAll(list);
        notifyDataSetChanged();
    }

    public void clearDataList() {
        mValues.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scoremart_girdview_item,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,
                                 int position) {
        final AppGoods bean = mValues.get(position);
        if (bean != null) {
            holder.tv_name.setText(bean.getName());
            // Appending "" turns the number into a String, so setText shows it as text rather than
            // treating an int as a resource id.
            holder.tv_stock.setText(bean.getStock() + "");
            holder.tv_cost.setText(bean.getCost() + "");
            if (bean.getPhotoaddresses() != null && !bean.getPhotoaddresses().equals("")) {
                String str = bean.getPhotoaddresses();
                String[] addressStrings = str.split(";");
                //最多显示一张图片
                str = addressStrings[0];
                UserPhotoService.showProblemPhoto(
                        mActivity,
                        holder.image_score,
                        "http://" + serverip + ":" + serverport
                                + "/gridapp" + str);
            } else {
                // Setting the placeholder is needed because holders are recycled and would
                // otherwise keep the previous item's photo.
                holder.image_score.setImageBitmap(BitmapFactory
                        .decodeResource(mActivity.getResources(),
                                R.drawable.pic_empty));
            }
        } else {
            // For a null item only a toast appears, and the recycled holder keeps the text of
            // whatever it last showed.
            Toast.makeText(mActivity, "暂无兑换商品", Toast.LENGTH_SHORT).show();
        }
        //view点击事件
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mActivity, MartDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("AppGoods", bean);
                bundle.putString("totalScore", totalScore);
                it.putExtras(bundle);
                // Request code 1001 lets the hosting activity tell this result apart in
                // onActivityResult.
                mActivity.startActivityForResult(it, 1001); //接受返回值
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Holds the view lookups made once per inflated cell so that binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tv_name;
        public final TextView tv_stock;
        public final TextView tv_cost;
        public LinearLayout good_layout;
        public ImageView image_score;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_stock = (TextView) view.findViewById(R.id.tv_stock);
            tv_cost = (TextView) view.findViewById(R.id.tv_cost);
            good_layout = (LinearLayout) view.findViewById(R.id.good_layout);
            image_score = (ImageView) view.findViewById(R.id.image_score);
        }

        @Override
        public String toString() {

            return super.toString();
        }
    }
}
