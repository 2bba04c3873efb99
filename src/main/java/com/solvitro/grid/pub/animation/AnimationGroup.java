/*
 * Loads the top-to-bottom and bottom-to-top slide animations from resources, using the context
 * given at construction.
 */
package com.solvitro.grid.pub.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solvitro.grid.pub.ywtng.R;

public class AnimationGroup {
	private Animation t2bAnimation;
	private Animation b2tAnimation;
	private Context mContext;

	public AnimationGroup(Context context) {
		this.mContext = context;
	}

	/**
	 * Each call loads a fresh Animation and overwrites the cached field, so two callers do not get
	 * the same animation object.
	 */
	public Animation getT2bAnimation() {
		t2bAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.top_to_bottom);
		return t2bAnimation;
	}

	public Animation getB2tAnimation() {
		b2tAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.bottom_to_top);
		return b2tAnimation;
	}

}
