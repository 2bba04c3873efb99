/*
 * Backs a draggable grid with a list of GridInfo items, inflating a new icon-and-label cell for
 * each position. During a drag, setHideItem marks one position to draw invisible and refreshes the
 * grid. reorderItems moves an item within the stored list, and finishDrag passes that list to the
 * registered MainGridInterface. The list is kept by reference, so reordering also changes the
 * caller's list.
 */
package com.solvitro.grid.pub.customviews.DragGridView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitro.grid.pub.module.main.MainActivity;
import com.solvitro.grid.pub.tools.ResourcImageUtil;
import com.solvitro.grid.pub.ywtng.R;

import java.util.Collections;
import java.util.List;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
	private List<GridInfo> list;
	// 从布局文件加载构造条目view
	private LayoutInflater mInflater;
	/**
	 * -1 means no cell is hidden; getView compares each position against this value.
	 */
	private int mHidePosition = -1;
	private MainGridInterface mInterface;
	private DragGridView mGridView;
	private Context mContext;

	public DragAdapter(Context context, List<GridInfo> list,
			DragGridView mGridView) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mGridView = mGridView;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	public void setmInterface(MainGridInterface mInterface) {
		this.mInterface = mInterface;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 自定义的View
		View view = mInflater.inflate(R.layout.grid_item, null);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT);// 这里定义的是一个AbsListView.LayoutParams，它是ViewGroup.LayoutParams的子类，专用于设置gridView组件中的组件布局参数的
		view.setLayoutParams(param);
		// 获取实例
		ImageView mImageView = (ImageView) view.findViewById(R.id.iconimg);
		TextView mTextView = (TextView) view.findViewById(R.id.texttv);
		TextView mNumTextView = (TextView) view.findViewById(R.id.number_text);
		ResourcImageUtil ruImageUtil = new ResourcImageUtil(mContext);
		// The image resource id is looked up by the item's drawable name.
		int srcid = ruImageUtil.getResource(list.get(position).getDrawsrcname());
		mImageView.setImageResource(srcid);
		mTextView.setText(list.get(position).getText());
		// The count badge appears only on the item with this label, and only while
		// MainActivity.newNum is nonzero.
		if ("通知新闻".equals(list.get(position).getText())&&MainActivity.newNum!=0){
			mNumTextView.setVisibility(0);
			mNumTextView.setText(String.valueOf(MainActivity.newNum));
		}
		// INVISIBLE keeps the dragged cell's slot, so the other cells do not shift.
		if (position == mHidePosition) {
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		GridInfo temp = list.get(oldPosition);
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(list, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(list, i, i - 1);
			}
		}
		list.set(newPosition, temp);

	}
	
	/**
	 * setmInterface must be called before this, because mInterface starts as null.
	 */
	public void sendFrush(List<GridInfo> gInfos) {
		mInterface.refrushList(gInfos);
	}

	@Override
	public void setHideItem(int hidePosition) {
		mHidePosition = hidePosition;
		// Rebinding the grid makes the new hidden position take effect.
		notifyDataSetChanged();
	}

	@Override
	public void finishDrag() {
		// Hands over the adapter's own list, which is already in the dragged order.
		sendFrush(list);
	}

}
