/*
 * Builds each row of a saved-accounts dropdown from LoginUserInfo items, showing the login name
 * and wiring the row's delete button to the listener set through setiLoginUserInfoAdapterListener.
 * Items must be LoginUserInfo objects despite the generic T, since getView casts each one.
 */
package com.solvitro.grid.pub.module.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

/**
 * Rows of the saved-accounts dropdown on the login screen (items are LoginUserInfo): the login
 * name and a delete button that reports the row to the listener.
 */
public class LoginUserInfoArrayAdapter<T> extends ArrayAdapter<T>
{

	public interface ILoginUserInfoAdapterListener
	{
		void onDeleteBtnClick(int index, String userName);
	}

	/**
	 * Layout inflated for each new row; it must contain history_username and history_delete.
	 */
	private int resId;

	/**
	 * Has to be set before any delete button is tapped, since the click handler calls it directly.
	 */
	private ILoginUserInfoAdapterListener iLoginUserInfoAdapterListener;

	public LoginUserInfoArrayAdapter(Context context, int resId, ArrayList<T> list)
	{
		super(context, resId, list);
		this.resId = resId;
	}

	public void setiLoginUserInfoAdapterListener(ILoginUserInfoAdapterListener iLoginUserInfoAdapterListener)
	{
		this.iLoginUserInfoAdapterListener = iLoginUserInfoAdapterListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(resId, parent, false);
		}
		final String userName = ((LoginUserInfo) getItem(position)).getUserInfo().getLoginName();
		((TextView) convertView.findViewById(R.id.history_username)).setText(userName);
		// A fresh click listener is set on every call, so a recycled row reports the position and
		// name it shows now, not the ones from its earlier use.
		convertView.findViewById(R.id.history_delete).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				iLoginUserInfoAdapterListener.onDeleteBtnClick(position, userName);
			}
		});
		return convertView;
	}
}
