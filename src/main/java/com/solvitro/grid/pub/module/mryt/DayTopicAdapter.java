/*
 * RecyclerView adapter for a question's choices, with the same two modes as QuestionListAdapter.
 * In selection mode, tapping a choice's marker writes the ischoice flag straight into the
 * ChoicesBean objects and redraws every row. In review mode taps do nothing and each marker shows
 * right or wrong from the bean's checked value.
 */
package com.solvitro.grid.pub.module.mryt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitro.grid.pub.module.beans.ChoicesBean;
import com.solvitro.grid.pub.tools.ResourcImageUtil;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

public class DayTopicAdapter extends RecyclerView.Adapter<DayTopicAdapter.ViewHolder> {

    /**
     * Choices being shown; setDataList appends to it, so clearDataList must run first to replace a
     * question.
     */
    private List<ChoicesBean> mValues;
    private Context ctx;
    /**
     * True puts the adapter in review mode; false lets the user select choices.
     */
    private boolean isAnswer=false;
    private ResourcImageUtil ruImageUtil;
    private String questionType;

    public DayTopicAdapter(Context ctx) {
        mValues=new ArrayList<ChoicesBean>();
        this.ctx = ctx;
        ruImageUtil=new ResourcImageUtil(ctx);
    }

    /**
     * Appends rather than replaces, and sets the mode and type for every row at once.
     */
    public void setDataList(List<ChoicesBean> items, boolean isAnswer,String questionType) {
        mValues.addAll(items);
        this.isAnswer=isAnswer;
        this.questionType=questionType;
        notifyDataSetChanged();
    }

    public void clearDataList() {
        mValues.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ChoicesBean choicesBean=mValues.get(position);
        // Only "text" choices show their text, so other types clear the holder's text.
        if (choicesBean.getChoiceType().equals("text")) {
            holder.answerTextView.setText(choicesBean.getContent());
        } else {
            holder.answerTextView.setText("");
        }
        // In selection mode an unselected choice shows its key image, looked up by lowercased key
        // so "A" asks for "a", and a selected choice shows the right mark.
        if (!isAnswer) {
            if (!choicesBean.isIschoice()) {
                holder.answerImageView.setImageResource(ruImageUtil.getResource(choicesBean.getKey().toLowerCase()));
            }else {
                holder.answerImageView.setImageResource(R.drawable.right);
            }
        }else{
            // Review mode: checked equal to "1" shows right, any other value shows wrong.
            if (choicesBean.getChecked().equals("1")) {
                holder.answerImageView.setImageResource(R.drawable.right);
            }else {
                holder.answerImageView.setImageResource(R.drawable.wrong);
            }
        }
        // A new listener is bound on every bind so it captures this row's bean.
        holder.answerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!isAnswer) {
                    // "单选" is single choice: only the tapped bean, matched by identity, ends up
                    // selected. Any other type toggles just the tapped bean.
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
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.day_topic_list_item, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView answerImageView;
        public final TextView answerTextView;
        public final ImageView questionImageView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            answerImageView = (ImageView) view.findViewById(R.id.img_option);
            answerTextView = (TextView) view.findViewById(R.id.txt_option);
            questionImageView=(ImageView) view.findViewById(R.id.question_img);
        }

        @Override
        public String toString() {
            // Appends an empty string, so the result equals the default toString.
            return super.toString() + "";

        }
    }
}
