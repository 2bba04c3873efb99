/*
 * ListView adapter behind the choice list in DayTopicActivity. It resolves the server host and
 * port once from SharedPreferences, falling back to string resources. For image choices it loads
 * pictures from that server through Universal Image Loader, initialising the loader on first use
 * if needed. getView binds text or image content and a marker whose image depends on mode and
 * selection. Three click targets per row share one selection rule. getChoicesBeans hands the
 * activity the same list these clicks change, and the activity reads it to build the submitted
 * answer.
 */
package com.solvitro.grid.pub.module.mryt;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitro.grid.pub.appcontext.SspApplication;
import com.solvitro.grid.pub.module.beans.ChoicesBean;
import com.solvitro.grid.pub.tools.ResourcImageUtil;
import com.solvitro.grid.pub.ywtng.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter{

    private List<ChoicesBean> mValues;
    private Context ctx;
    private boolean isAnswer=false;
    private ResourcImageUtil ruImageUtil;
    private String questionType;
    /**
     * Host and port for image URLs, resolved once in the constructor and not re-read afterwards.
     */
    private String serverip="";
    private int serverport=0;
    private LayoutInflater inflater;

    public QuestionListAdapter(Context ctx) {
        mValues=new ArrayList<ChoicesBean>();
        this.ctx = ctx;
        ruImageUtil=new ResourcImageUtil(ctx);
        // The inflater comes from the application instance, not from ctx.
        inflater=LayoutInflater.from(SspApplication.getInstance());
        // Mode 0 is private mode.
        SharedPreferences settings=ctx.getApplicationContext().getSharedPreferences("SERVER_SETTING_INFOS",0);
        serverip=settings.getString("SERVER_SETTING_FWQSZ_IP", "");
        serverport=settings.getInt("SERVER_SETTING_FWQSZ_PORT", 0);
        // An empty stored host or a stored port of 0 falls back to resources; parseInt throws if
        // the port resource is not a number.
        if (serverip.equals("")) {
            serverip=ctx.getResources().getString(R.string.serverip);
        }
        if (serverport==0) {
            serverport=Integer.parseInt(ctx.getResources().getString(R.string.serviceport));
        }
    }

    /**
     * Appends without notifying; DayTopicActivity calls setAdapter afterwards, and that redraws
     * the list.
     */
    public void setDataList(List<ChoicesBean> items, boolean isAnswer,String questionType) {
        mValues.addAll(items);
        this.isAnswer=isAnswer;
        this.questionType=questionType;
    }

    /**
     * Returns the field itself, so the caller sees the live selection state and any change it
     * makes reaches the adapter.
     */
    public List<ChoicesBean> getChoicesBeans() {
        return mValues;
    }

    public void clearDataList() {
        mValues.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mValues.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the row id.
        return arg0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder stored as the view tag; a recycled row reuses the
        // holder from its tag.
        if (convertView==null) {
            convertView=inflater.inflate(R.layout.day_topic_list_item, null);
            holder=initHolder(convertView);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        final View itemView = convertView;
        final ChoicesBean choicesBean=mValues.get(position);
        // Text choices show the text and hide the picture. Image choices make the text INVISIBLE,
        // which keeps its space, and show the picture.
        if (choicesBean.getChoiceType().equals("text")) {
            holder.answerTextView.setVisibility(View.VISIBLE);
            holder.questionImageView.setVisibility(View.GONE);
            holder.answerTextView.setText(choicesBean.getContent());
        }else if (choicesBean.getChoiceType().equals("image")) {
            holder.answerTextView.setVisibility(View.INVISIBLE);
            holder.questionImageView.setVisibility(View.VISIBLE);
            ImageLoader imageLoader=ImageLoader.getInstance();
            if (imageLoader!=null) {
                DisplayImageOptions options=new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .resetViewBeforeLoading(true)
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                        .build();
                // Initialises the shared loader only if nothing else has, with a weak memory cache
                // and a single loading thread.
                if (!imageLoader.isInited()) {
                    ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(ctx)
                            .memoryCache(new WeakMemoryCache())
                            .threadPoolSize(1)
                            .build();
                    imageLoader.init(config);
                }
                imageLoader.displayImage("http://"+serverip+":"+serverport+"/gridapp"+choicesBean.getContent(), holder.questionImageView, options);
            }
        }

        // Selection mode shows the key image or the right mark. Review mode shows right when
        // checked is "1" and wrong otherwise.
        if (!isAnswer) {
            if (!choicesBean.isIschoice()) {
                holder.answerImageView.setImageResource(ruImageUtil.getResource(choicesBean.getKey().toLowerCase()));
            }else {
                holder.answerImageView.setImageResource(R.drawable.right);
            }
        }else{
            if (choicesBean.getChecked().equals("1")) {
                holder.answerImageView.setImageResource(R.drawable.right);
            }else {
                holder.answerImageView.setImageResource(R.drawable.wrong);
            }
        }
        // The marker, the text and the picture each get the same handler, so tapping any part of a
        // row selects that choice.
        holder.answerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!isAnswer) {
                    // Single choice: after the loop only the tapped bean, matched by identity, has
                    // ischoice true.
                    if (questionType.equals("单选")) {
                        for (int i = 0; i < mValues.size(); i++) {
                            if(choicesBean==mValues.get(i)){
                                mValues.get(i).setIschoice(true);
                            }else{
                                mValues.get(i).setIschoice(false);
                            }
                        }
                        notifyDataSetChanged();
                    }else{
                        // Multiple choice: only the tapped bean flips, and the others keep their
                        // state.
                        if (choicesBean.isIschoice()) {
                            choicesBean.setIschoice(false);
                        }else{
                            choicesBean.setIschoice(true);
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        });

        // Same rule as the marker listener, for taps on the choice text.
        holder.answerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!isAnswer) {
                    if (questionType.equals("单选")) {
                        for (int i = 0; i < mValues.size(); i++) {
                            if(choicesBean==mValues.get(i)){
                                mValues.get(i).setIschoice(true);
                            }else{
                                mValues.get(i).setIschoice(false);
                            }
                        }
                        notifyDataSetChanged();
                    }else{
                        if (choicesBean.isIschoice()) {
                            choicesBean.setIschoice(false);
                        }else{
                            choicesBean.setIschoice(true);
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        });

        // Same rule again, for taps on an image choice.
        holder.questionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!isAnswer) {
                    if (questionType.equals("单选")) {
                        for (int i = 0; i < mValues.size(); i++) {
                            if(choicesBean==mValues.get(i)){
                                mValues.get(i).setIschoice(true);
                            }else{
                                mValues.get(i).setIschoice(false);
                            }
                        }
                        notifyDataSetChanged();
                    }else{
                        if (choicesBean.isIschoice()) {
                            choicesBean.setIschoice(false);
                        }else{
                            choicesBean.setIschoice(true);
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        });
        return itemView;
    }

    /**
     * Finds the row's three views once and stores the holder on the row as its tag for recycling.
     */
    private ViewHolder initHolder(View convertView) {
        ViewHolder holder=new ViewHolder();
        holder.answerImageView = (ImageView) convertView.findViewById(R.id.img_option);
        holder.answerTextView = (TextView) convertView.findViewById(R.id.txt_option);
        holder.questionImageView=(ImageView) convertView.findViewById(R.id.question_img);
        convertView.setTag(holder);
        return holder;
    }

    /**
     * Cached row views, so recycled rows skip findViewById.
     */
    private static class ViewHolder{
        public  ImageView answerImageView;
        public  TextView answerTextView;
        public  ImageView questionImageView;
    }

}
