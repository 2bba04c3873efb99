// Stand-in for the picture picker library's org.fireking.app.imagelib.widget.PicSelectActivity
// (not the library's code): lists the device's images (MediaStore, newest first) with a thumbnail
// and a tick box; "确定" returns RESULT_OK with extra "images", an ArrayList<ImageBean> of the
// ticked ones in list order.
package org.fireking.app.imagelib.widget;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.fireking.app.imagelib.entity.ImageBean;

public class PicSelectActivity extends Activity {

	private final ArrayList<String> paths = new ArrayList<String>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		final int size = (int) (64 * getResources().getDisplayMetrics().density);
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(getItem(position), options);
				options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / size);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(getItem(position), options);
				BitmapDrawable thumbnail = new BitmapDrawable(getResources(), bitmap);
				thumbnail.setBounds(0, 0, size, size);
				view.setCompoundDrawables(thumbnail, null, null, null);
				return view;
			}
		});
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<ImageBean> images = new ArrayList<ImageBean>();
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				for (int i = 0; i < paths.size(); i++) {
					if (checked.get(i)) {
						ImageBean image = new ImageBean();
						image.path = paths.get(i);
						images.add(image);
					}
				}
				setResult(RESULT_OK, new Intent().putExtra("images", images));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		layout.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}
}
