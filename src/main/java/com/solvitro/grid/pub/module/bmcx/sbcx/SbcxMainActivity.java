/*
 * Shows five collapsible sections, each a clickable header, a body and an arrow icon, plus text
 * views for the values inside them. onCreate inflates the layout and calls initData, which opens
 * the first section and then fills the text views through setViewData; both dereference fields
 * that setViewId must already have bound. setViewListener attaches one toggle to each header, and
 * each toggle flips its own flag, body visibility and arrow together, so the three stay in step.
 */
package com.solvitro.grid.pub.module.bmcx.sbcx;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.ywtng.R;

public class SbcxMainActivity extends BaseToolBarActivity {
	/**
	 * Expanded flags, one per section; all start false to match a collapsed body, and only
	 * initData and the header toggles change them.
	 */
	private boolean grjbxx_isshow = false;
	private boolean wxcb_isshow = false;
	private boolean yljf_isshow = false;
	private boolean ybjf_isshow = false;
	private boolean ybdy_isshow = false;
	/**
	 * Clickable headers; each one toggles the body and arrow that share its prefix.
	 */
	private RelativeLayout grjbxx_rl;
	private RelativeLayout wxcb_rl;
	private RelativeLayout yljf_rl;
	private RelativeLayout ybjf_rl;
	private RelativeLayout ybdy_rl;
	/**
	 * Section bodies, shown with VISIBLE and hidden with GONE so a collapsed section takes no
	 * space in the layout.
	 */
	private LinearLayout grjbxx_ll;
	private LinearLayout wxcb_ll;
	private LinearLayout yljf_ll;
	private LinearLayout ybjf_ll;
	private LinearLayout ybdy_ll;

	/**
	 * Arrow icons: the up image marks an expanded section and the down image a collapsed one.
	 */
	private ImageView grjbxx_arrow_image;
	private ImageView wxcb_arrow_image;
	private ImageView yljf_arrow_image;
	private ImageView ybjf_arrow_image;
	private ImageView ybdy_arrow_image;

	/**
	 * Value fields grouped by section; the ybjf_ fields repeat the names of five unprefixed
	 * fields, and the ybdy_ fields come last.
	 */
	private TextView idcard_txt;
	private TextView name_txt;
	private TextView sex_txt;
	private TextView worktime_txt;
	private TextView phone_txt;
	private TextView address_txt;
	private TextView cbtype_txt;
	private TextView cbunit_txt;
	private TextView fkssq_txt;
	private TextView jfjs_txt;
	private TextView jfys_txt;
	private TextView gryjje_txt;
	private TextView dzbz_txt;
	private TextView ybjf_fkssq_txt;
	private TextView ybjf_jfjs_txt;
	private TextView ybjf_jfys_txt;
	private TextView ybjf_gryjje_txt;
	private TextView ybjf_dzbz_txt;
	private TextView ybdy_type_txt;
	private TextView ybdy_time_txt;
	private TextView ybdy_mark_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sbcx_main_activity);
		initData();
	}

	private void initData() {
		// The flag is false on a fresh instance, so this branch opens the first section and sets
		// the flag, keeping it in step with the visible body and up arrow while the other four
		// stay collapsed.
		if (!grjbxx_isshow) {
			grjbxx_ll.setVisibility(LinearLayout.VISIBLE);
			grjbxx_arrow_image.setImageResource(R.drawable.market_icon_arrow_up);
			grjbxx_isshow = true;
		}
		setViewData();
	}

	/**
	 * Writes an empty string into each of the 21 value fields; it runs after the first section is
	 * opened, so that body shows blank values.
	 */
	private void setViewData() {
		idcard_txt.setText("");
		name_txt.setText("");
		sex_txt.setText("");
		worktime_txt.setText("");
		phone_txt.setText("");
		address_txt.setText("");
		cbtype_txt.setText("");
		cbunit_txt.setText("");
		fkssq_txt.setText("");
		jfjs_txt.setText("");
		jfys_txt.setText("");
		gryjje_txt.setText("");
		dzbz_txt.setText("");
		ybjf_fkssq_txt.setText("");
		ybjf_jfjs_txt.setText("");
		ybjf_jfys_txt.setText("");
		ybjf_gryjje_txt.setText("");
		ybjf_dzbz_txt.setText("");
		ybdy_type_txt.setText("");
		ybdy_time_txt.setText("");
		ybdy_mark_txt.setText("");
	}

	@Override
	public String titleText() {
		return "社保查询";
	}

	@Override
	public void setViewId() {
		// Each view is looked up by an id matching its field name; an id absent from the layout
		// would leave the field null and the first use in initData or a click would throw.
		grjbxx_rl = (RelativeLayout) findViewById(R.id.grjbxx_rl);
		wxcb_rl = (RelativeLayout) findViewById(R.id.wxcb_rl);
		yljf_rl = (RelativeLayout) findViewById(R.id.yljf_rl);
		ybjf_rl = (RelativeLayout) findViewById(R.id.ybjf_rl);
		ybdy_rl = (RelativeLayout) findViewById(R.id.ybdy_rl);

		grjbxx_ll = (LinearLayout) findViewById(R.id.grjbxx_ll);
		wxcb_ll = (LinearLayout) findViewById(R.id.wxcb_ll);
		yljf_ll = (LinearLayout) findViewById(R.id.yljf_ll);
		ybjf_ll = (LinearLayout) findViewById(R.id.ybjf_ll);
		ybdy_ll = (LinearLayout) findViewById(R.id.ybdy_ll);

		grjbxx_arrow_image = (ImageView) findViewById(R.id.grjbxx_arrow_image);
		wxcb_arrow_image = (ImageView) findViewById(R.id.wxcb_arrow_image);
		yljf_arrow_image = (ImageView) findViewById(R.id.yljf_arrow_image);
		ybjf_arrow_image = (ImageView) findViewById(R.id.ybjf_arrow_image);
		ybdy_arrow_image = (ImageView) findViewById(R.id.ybdy_arrow_image);

		idcard_txt = (TextView) findViewById(R.id.idcard_txt);
		name_txt = (TextView) findViewById(R.id.name_txt);
		sex_txt = (TextView) findViewById(R.id.sex_txt);
		worktime_txt = (TextView) findViewById(R.id.worktime_txt);
		phone_txt = (TextView) findViewById(R.id.phone_txt);
		address_txt = (TextView) findViewById(R.id.address_txt);
		cbtype_txt = (TextView) findViewById(R.id.cbtype_txt);
		cbunit_txt = (TextView) findViewById(R.id.cbunit_txt);
		fkssq_txt = (TextView) findViewById(R.id.fkssq_txt);
		jfjs_txt = (TextView) findViewById(R.id.jfjs_txt);
		jfys_txt = (TextView) findViewById(R.id.jfys_txt);
		gryjje_txt = (TextView) findViewById(R.id.gryjje_txt);
		dzbz_txt = (TextView) findViewById(R.id.dzbz_txt);
		ybjf_fkssq_txt = (TextView) findViewById(R.id.ybjf_fkssq_txt);
		ybjf_jfjs_txt = (TextView) findViewById(R.id.ybjf_jfjs_txt);
		ybjf_jfys_txt = (TextView) findViewById(R.id.ybjf_jfys_txt);
		ybjf_gryjje_txt = (TextView) findViewById(R.id.ybjf_gryjje_txt);
		ybjf_dzbz_txt = (TextView) findViewById(R.id.ybjf_dzbz_txt);
		ybdy_type_txt = (TextView) findViewById(R.id.ybdy_type_txt);
		ybdy_time_txt = (TextView) findViewById(R.id.ybdy_time_txt);
		ybdy_mark_txt = (TextView) findViewById(R.id.ybdy_mark_txt);
	}

	@Override
	public void setViewListener() {
		// Toggle for the first section: a click on an expanded section hides its body and shows
		// the down arrow, and a click on a collapsed one does the reverse; the first click after
		// launch collapses it, since initData opened it.
		grjbxx_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (grjbxx_isshow) {
					grjbxx_ll.setVisibility(LinearLayout.GONE);
					grjbxx_arrow_image.setImageResource(R.drawable.market_icon_arrow_down);
					grjbxx_isshow = false;
				} else {
					grjbxx_ll.setVisibility(LinearLayout.VISIBLE);
					grjbxx_arrow_image.setImageResource(R.drawable.market_icon_arrow_up);
					grjbxx_isshow = true;
				}
			}
		});
		// The remaining toggles follow the same pattern with their own flag, body and arrow; their
		// sections start collapsed, so the first click on each expands it.
		wxcb_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (wxcb_isshow) {
					wxcb_ll.setVisibility(LinearLayout.GONE);
					wxcb_arrow_image.setImageResource(R.drawable.market_icon_arrow_down);
					wxcb_isshow = false;
				} else {
					wxcb_ll.setVisibility(LinearLayout.VISIBLE);
					wxcb_arrow_image.setImageResource(R.drawable.market_icon_arrow_up);
					wxcb_isshow = true;
				}
			}
		});
		yljf_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yljf_isshow) {
					yljf_ll.setVisibility(LinearLayout.GONE);
					yljf_arrow_image.setImageResource(R.drawable.market_icon_arrow_down);
					yljf_isshow = false;
				} else {
					yljf_ll.setVisibility(LinearLayout.VISIBLE);
					yljf_arrow_image.setImageResource(R.drawable.market_icon_arrow_up);
					yljf_isshow = true;
				}
			}
		});
		ybjf_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ybjf_isshow) {
					ybjf_ll.setVisibility(LinearLayout.GONE);
					ybjf_arrow_image.setImageResource(R.drawable.market_icon_arrow_down);
					ybjf_isshow = false;
				} else {
					ybjf_ll.setVisibility(LinearLayout.VISIBLE);
					ybjf_arrow_image.setImageResource(R.drawable.market_icon_arrow_up);
					ybjf_isshow = true;
				}
			}
		});
		// Sections toggle independently, so any number of them can be open at once.
		ybdy_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ybdy_isshow) {
					ybdy_ll.setVisibility(LinearLayout.GONE);
					ybdy_arrow_image.setImageResource(R.drawable.market_icon_arrow_down);
					ybdy_isshow = false;
				} else {
					ybdy_ll.setVisibility(LinearLayout.VISIBLE);
					ybdy_arrow_image.setImageResource(R.drawable.market_icon_arrow_up);
					ybdy_isshow = true;
				}
			}
		});
	}
}
