/*
 * Drives an AttachmentLinearLayout hosted in a bare Activity through one attachment's whole life
 * in a single test. The add button opens a MaterialDialog, and its first item starts the picture
 * picker. The picker's result is handed straight to the layout's onActivityResult, and the new
 * list row is then checked, tapped and deleted. External storage is marked mounted before the test
 * because the file helper borrowed from PhotoGridTest writes there.
 */
package com.solvitro.grid.pub.attachment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvitro.grid.pub.module.addImage.PhotoGridTest;
import com.solvitro.grid.pub.ywtng.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.fireking.app.imagelib.entity.ImageBean;
import org.fireking.app.imagelib.widget.PicSelectActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The attachment list: add from the picture picker, a row shows name and size, a tap opens a viewer, delete asks first. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {

	/**
	 * Runs before each test so that writes under Environment.getExternalStorageDirectory() are
	 * treated as mounted storage.
	 */
	@org.junit.Before
	public void mountStorage() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void addedAttachmentShowsNameSizeOpensAndDeletes() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AttachmentLinearLayout layout = new AttachmentLinearLayout(host, Robolectric.buildAttributeSet().build());
		host.setContentView(layout);
		layout.findViewById(R.id.add_attachment_layout).performClick();
		MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
		ListView items = choose.getListView();
		// Position 0 is the picture entry; performItemClick needs a view, so one built by the
		// dialog's own adapter is passed.
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0); // 图片
		Intent pick = shadowOf(host).getNextStartedActivity();
		assertEquals(PicSelectActivity.class.getName(), pick.getComponent().getClassName());

		// The PNG written by picture is then overwritten with 1536 zero bytes, so only the length
		// matters: 1536 / 1024 = 1.5, which the size column must render as "1.5KB".
		File f = PhotoGridTest.picture("att.png", 10, 10);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[1536]); // 1.5 KB
		}
		ImageBean image = new ImageBean();
		image.path = f.getPath();
		ArrayList<ImageBean> images = new ArrayList<ImageBean>();
		images.add(image);
		// The picker never runs; its result is faked with the request code the layout checks and
		// the ImageBean list under the "images" extra.
		layout.onActivityResult(AttachmentLinearLayout.RESULT_CAPTURE_IMAGE, Activity.RESULT_OK, new Intent().putExtra("images", images));

		ListView list = (ListView) layout.findViewById(R.id.attachment_listview);
		// The adapter builds the row outside any layout pass, so its child views can be read and
		// clicked directly.
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("att.png", ((TextView) row.findViewById(R.id.multimedia_item_name)).getText().toString());
		assertEquals("1.5KB", ((TextView) row.findViewById(R.id.multimedia_item_size)).getText().toString());

		// Tapping the row must open a viewer with the file's own Uri and an image MIME type.
		list.performItemClick(row, 0, 0);
		Intent view = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(f), view.getData());
		assertEquals("image/*", view.getType());

		// Delete first shows a confirmation dialog; only its positive button removes the entry,
		// leaving the name list empty.
		row.findViewById(R.id.multimedia_item_deleteimage).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(0, layout.getFileNameList().size());
	}
}
