/*
 * Exercises the picture grid of WyblActivity: adding from the gallery or the camera, opening the
 * pager from a thumbnail, deleting there, and a read-only pager loading an image from the test
 * HTTP server. The grid's last adapter cell is the add cell. chooseAdd clicks it and picks a
 * dialog item; pickFromGallery feeds back a gallery result and waits for exactly one more cell.
 * The saved file list is read by reflection from the activity's pictureScan field. picture and
 * pickFromGallery are public static because other tests reuse them.
 */
package com.solvitro.grid.pub.module.addImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.solvitro.grid.pub.TestSupport;
import com.solvitro.grid.pub.module.wybl.WyblActivity;
import com.solvitro.grid.pub.ywtng.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The photo grid of the report screen: "+" → gallery or camera → thumbnail; a thumbnail → the pager, which deletes. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGridTest {

	/**
	 * Each test writes files under external storage, which must be reported as mounted first.
	 */
	@org.junit.Before
	public void mountStorage() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A real PNG on the device's storage. */
	public static File picture(String name, int w, int h) throws Exception {
		// DCIM may not exist on fresh emulated storage, so the parent directories are created
		// first. ImageIO then writes a black w×h RGB PNG; for example, picture("g.png", 400, 300)
		// gives a 400×300 image.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** Taps "+", picks "从手机相册选择" and returns the file from the gallery; waits for its thumbnail. */
	public static void pickFromGallery(Activity host, File file) {
		GridView grid = (GridView) host.findViewById(R.id.picture_grid);
		// The count is taken before the add so the wait can tell that exactly one new cell
		// appeared; the thumbnail arrives asynchronously.
		int before = grid.getAdapter().getCount();
		// In the add dialog, item 1 is the gallery entry and item 0 the camera, as
		// cameraShotIsSavedInGrid uses it.
		chooseAdd(host, 1);
		Intent pick = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == before + 1);
	}

	private static void chooseAdd(Activity host, int item) {
		GridView grid = (GridView) host.findViewById(R.id.picture_grid);
		// The add cell is always last, so its view is built from the adapter and clicked to open
		// the AlertDialog.
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static ArrayList<String> files(WyblActivity a) throws Exception {
		// The field is private, so it is read reflectively; renaming pictureScan in WyblActivity
		// breaks every test that calls files.
		java.lang.reflect.Field f = WyblActivity.class.getDeclaredField("pictureScan");
		f.setAccessible(true);
		return ((PictureScanLayout) f.get(a)).getFileNameList();
	}

	@Test
	public void galleryPictureShowsInGrid() throws Exception {
		WyblActivity a = Robolectric.buildActivity(WyblActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.picture_grid);
		assertEquals(1, grid.getAdapter().getCount()); // only "+"
		pickFromGallery(a, picture("g.png", 400, 300));
		ArrayList<String> saved = files(a);
		assertEquals(1, saved.size());
		// The grid stores its own copy, not the picked file: it must be a non-empty .jpg under
		// xfet_inspect/local/pic. The path is the failure message.
		assertTrue(saved.get(0), saved.get(0).startsWith(new File(Environment.getExternalStorageDirectory(), "xfet_inspect/local/pic").getPath())
				&& saved.get(0).endsWith(".jpg") && new File(saved.get(0)).length() > 0);
		// After one add, cell 0 is the new thumbnail and the add cell has moved to position 1.
		assertTrue(((ImageView) grid.getAdapter().getView(0, null, grid)).getDrawable() != null);
	}

	/** The platform scans a camera's file:// output through the media provider; this one hands back the file's own Uri. */
	public static class MediaProvider extends android.content.ContentProvider {
		/**
		 * Ignores method and extras and treats the path argument as a file path, returning that
		 * file's Uri under EXTRA_STREAM.
		 */
		@Override
		public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining provider operations are not used by these tests and return null or 0.
		 */
		@Override
		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, android.content.ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void cameraShotIsSavedInGrid() throws Exception {
		// Registers the provider under MediaStore.AUTHORITY, so calls made to the media provider
		// during the capture flow reach this class.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		WyblActivity a = Robolectric.buildActivity(WyblActivity.class).setup().get();
		// Registers a resolvable activity for ACTION_IMAGE_CAPTURE in the shadow package manager,
		// so the camera choice finds an app to start.
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
		app.activityInfo = new android.content.pm.ActivityInfo();
		app.activityInfo.packageName = app.activityInfo.name = "camera";
		app.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(camera, app);
		chooseAdd(a, 0);
		Intent shot = shadowOf(a).getNextStartedActivity();
		// The app picks the output location and passes it in EXTRA_OUTPUT; the test plays the
		// camera by writing a 640×480 JPEG there.
		File out = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", out);
		// The result carries no data, so the app can only find the shot through the EXTRA_OUTPUT
		// file.
		shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
		// Two cells means one picture plus the add cell.
		TestSupport.waitFor(() -> ((GridView) a.findViewById(R.id.picture_grid)).getAdapter().getCount() == 2);
		assertEquals(1, files(a).size());
	}

	@Test
	public void pagerShowsAndDeletesPicture() throws Exception {
		WyblActivity a = Robolectric.buildActivity(WyblActivity.class).setup().get();
		pickFromGallery(a, picture("p.png", 300, 300));
		GridView grid = (GridView) a.findViewById(R.id.picture_grid);
		// Position 0 is the picked picture; a null view is enough for the grid's item-click
		// listener.
		grid.performItemClick(null, 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		// A pager opened from the grid is editable, which is what shows the delete button.
		assertTrue(open.getBooleanExtra("editable", false));
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, open).setup().get();
		ViewPager vp = (ViewPager) pager.findViewById(R.id.pager);
		// Page images load asynchronously, so the test waits until the first page holds a
		// BitmapDrawable with a decoded bitmap.
		TestSupport.waitFor(() -> vp.getChildCount() > 0 && ((ImageView) vp.getChildAt(0)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) ((ImageView) vp.getChildAt(0)).getDrawable()).getBitmap() != null);

		pager.findViewById(R.id.image_detail_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming deletes the only picture and finishes the pager, returning an empty "picture"
		// list.
		confirm.findViewById(R.id.dialog_button_confirm).performClick();
		assertTrue(pager.isFinishing());
		Intent back = shadowOf(pager).getResultIntent();
		assertTrue(back.getStringArrayListExtra("picture").isEmpty());
		// The pager's result is handed back manually under the original request intent; the grid
		// then drops to just the add cell, whose item is null.
		shadowOf(a).receiveResult(open, Activity.RESULT_OK, back);
		assertEquals(0, files(a).size());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(null, grid.getAdapter().getItem(0)); // the "+" cell
	}

	@Test
	public void readOnlyPagerDownloadsServerImage() throws Exception {
		// The PNG's bytes are published on the test server and compared later with the downloaded
		// copy.
		byte[] png = java.nio.file.Files.readAllBytes(picture("s.png", 50, 50).toPath());
		TestSupport.server().putFile("/attached/comment/x/s.png", png);
		ArrayList<String> urls = new ArrayList<String>();
		// The URL adds the /gridapp prefix in front of the path stored with putFile.
		urls.add("http://127.0.0.1:" + standin.StandInServer.HTTP_PORT + "/gridapp/attached/comment/x/s.png");
		Intent open = new Intent().putStringArrayListExtra("picture", urls).putExtra("editable", false);
		// The component is set explicitly with the app's package so Robolectric builds the
		// activity from this intent.
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, open.setClassName(
				"com.solvitro.grid.pub.ywtng", ImagePagerActivity.class.getName())).setup().get();
		// With editable false the delete button is GONE.
		assertEquals(android.view.View.GONE, pager.findViewById(R.id.image_detail_delete).getVisibility());
		ViewPager vp = (ViewPager) pager.findViewById(R.id.pager);
		TestSupport.waitFor(() -> vp.getChildCount() > 0 && ((ImageView) vp.getChildAt(0)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) ((ImageView) vp.getChildAt(0)).getDrawable()).getBitmap() != null);
		// The pager saves the download under download/null/s.png; byte equality shows the file
		// arrived unchanged.
		File local = new File(Environment.getExternalStorageDirectory(), "xfet_inspect/download/null/s.png");
		assertTrue(java.util.Arrays.equals(png, java.nio.file.Files.readAllBytes(local.toPath())));
	}
}
