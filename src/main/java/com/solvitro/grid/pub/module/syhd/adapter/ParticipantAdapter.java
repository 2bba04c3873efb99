/*
 * Shows an event's participants, each with a check box and an editable score, and keeps every edit
 * in the Participant objects themselves. The caller loads rows with setDataList and can either
 * check all rows with one score through setAllCheckBox or restore earlier picks with
 * setCheckedBoxs. It then reads the checked rows back as comma-joined ids, names and scores. These
 * three strings list the checked rows in the same order, so the nth id goes with the nth name and
 * score.
 */
package com.solvitro.grid.pub.module.syhd.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solvitro.grid.pub.module.syhd.bean.Participant;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The event's participants with a check box and a score each. The getters join the checked
 * rows' ids, names and scores with ","; the flags are the same ids and scores, handed back
 * through the caller to restore the picks (setCheckedBoxs).
 */
public class ParticipantAdapter extends RecyclerView.Adapter<ParticipantAdapter.ViewHolder> {

	private ArrayList<Participant> mValues = new ArrayList<Participant>();
	private Activity mActivity;

	public ParticipantAdapter(Activity activity) {
		mActivity = activity;
	}

	public void setDataList(ArrayList<Participant> items) {
		mValues.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * With isAll every row is checked and gets allScore.
	 */
	public void setAllCheckBox(boolean isAll, String allScore) {
		// false does nothing: rows already checked stay checked.
		if (isAll) {
			for (Participant p : mValues) {
				p.setChecked(true);
				p.setScore(allScore);
			}
			notifyDataSetChanged();
		}
	}

	public void setCheckedBoxs(String idsFlag, String scoresFlag) {
		if (TextUtils.isEmpty(idsFlag)) {
			return;
		}
		List<String> ids = Arrays.asList(idsFlag.split(","));
		// The -1 limit keeps trailing empty entries so scores stay aligned with ids. For idsFlag
		// "3,7" and scoresFlag "5,", scores is ["5",""] and participant 7 gets an empty score;
		// without the limit the array would be ["5"] and 7 would keep its old score.
		String[] scores = scoresFlag == null ? new String[0] : scoresFlag.split(",", -1);
		for (Participant p : mValues) {
			// Every participant not listed is unchecked. If an id appears twice, indexOf takes its
			// first position and that position's score.
			int i = ids.indexOf(p.getId());
			p.setChecked(i >= 0);
			if (i >= 0 && i < scores.length) {
				p.setScore(scores[i]);
			}
		}
		notifyDataSetChanged();
	}

	public String getids() {
		return join(0);
	}

	public String getnames() {
		return join(1);
	}

	public String getScores() {
		return join(2);
	}

	public String getIdsFlag() {
		return getids();
	}

	public String getScoresFlag() {
		return getScores();
	}

	public boolean isAllChoosed() {
		for (Participant p : mValues) {
			if (!p.isChecked()) {
				return false;
			}
		}
		// An empty list counts as not all chosen.
		return mValues.size() > 0;
	}

	private String join(int what) {
		ArrayList<String> parts = new ArrayList<String>();
		for (Participant p : mValues) {
			if (p.isChecked()) {
				String s = what == 0 ? p.getId() : what == 1 ? p.getName() : p.getScore();
				// A null value becomes an empty entry instead of being dropped, so all three
				// strings keep one entry per checked row.
				parts.add(s == null ? "" : s);
			}
		}
		return TextUtils.join(",", parts);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.participant_list_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final Participant bean = mValues.get(position);
		holder.nameTextView.setText(bean.getName());
		// the holder may have shown another row: detach its watcher before filling in this one
		holder.scoreEditText.removeTextChangedListener(holder.watcher);
		holder.checkBox.setChecked(bean.isChecked());
		// If the previous row's watcher were still attached, setText here would fire it and write
		// this row's score into that row's bean.
		holder.scoreEditText.setText(bean.getScore());
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap's new state goes straight into the bean, so the join getters see it
				// without any extra call.
				bean.setChecked(holder.checkBox.isChecked());
			}
		});
		holder.watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				bean.setScore(s.toString());
			}
		};
		holder.scoreEditText.addTextChangedListener(holder.watcher);
	}

	@Override
	public int getItemCount() {
		return mValues.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public CheckBox checkBox;
		public TextView nameTextView;
		public EditText scoreEditText;
		/**
		 * Kept so the next bind can remove exactly this watcher before the holder is reused.
		 */
		TextWatcher watcher;

		public ViewHolder(View view) {
			super(view);
			checkBox = (CheckBox) view.findViewById(R.id.participant_check);
			nameTextView = (TextView) view.findViewById(R.id.participant_name);
			scoreEditText = (EditText) view.findViewById(R.id.participant_score);
		}
	}
}
