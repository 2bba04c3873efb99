/*
 * dispatchTouchEvent records each down point. A long press then takes a snapshot of the pressed
 * item and switches onTouchEvent into drag mode. There each move updates the finger position and
 * hands each newly entered position to the adapter to reorder, and dispatchDraw paints the
 * snapshot over the children. The adapter must be a DragGridBaseAdapter, because setAdapter casts
 * it.
 */
package com.solvitro.grid.pub.customviews.DragGridView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 长按后可拖动排序的GridView。拖动中被拖的项在原位置隐藏，其图像跟随手指；
 * 经过其他项时通过DragGridBaseAdapter调整顺序，松手后调用finishDrag
 */
public class DragGridView extends GridView {
	private DragGridBaseAdapter mDragAdapter;
	private boolean isDrag = false;
	private int mDragPosition;
	private Bitmap mDragBitmap;
	private int mDownX, mDownY;
	private int mMoveX, mMoveY;
	// 按下点相对被拖项左上角的偏移
	private int mOffsetX, mOffsetY;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(view, position);
				return true;
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter type throws ClassCastException here.
		mDragAdapter = (DragGridBaseAdapter) adapter;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded before children see the event, because the long-click callback carries no
			// coordinates.
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag(View view, int position) {
		isDrag = true;
		mDragPosition = position;
		// The offset keeps the grab point under the finger: pressing 30px right of the item's left
		// edge keeps the snapshot drawn from 30px left of the finger.
		mOffsetX = mDownX - view.getLeft();
		mOffsetY = mDownY - view.getTop();
		mMoveX = mDownX;
		mMoveY = mDownY;
		mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(mDragBitmap));
		// Stops a parent such as a ScrollView from taking over the moves.
		getParent().requestDisallowInterceptTouchEvent(true);
		// Hides the original cell so only the floating copy shows.
		mDragAdapter.setHideItem(position);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDrag) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mMoveX = (int) ev.getX();
			mMoveY = (int) ev.getY();
			int position = pointToPosition(mMoveX, mMoveY);
			// Example: dragging from position 2 onto 5 asks the adapter to move 2 to 5 and hides
			// 5, which now holds the dragged item.
			if (position != INVALID_POSITION && position != mDragPosition) {
				mDragAdapter.reorderItems(mDragPosition, position);
				mDragAdapter.setHideItem(position);
				mDragPosition = position;
			}
			// Redraws so dispatchDraw moves the snapshot.
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDrag = false;
			mDragBitmap = null;
			// -1 clears the hidden cell before finishDrag is called.
			mDragAdapter.setHideItem(-1);
			mDragAdapter.finishDrag();
			break;
		}
		// Every event is consumed while dragging, so the grid neither scrolls nor clicks.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isDrag) {
			canvas.drawBitmap(mDragBitmap, mMoveX - mOffsetX, mMoveY - mOffsetY, null);
		}
	}
}
