/*
 * Base activity that sets up a Toolbar as the support action bar each time a layout is set. The
 * title and up indicator come from the ToolBarDefineView hooks. Subclasses supply titleText() and
 * may override menuResId(), UpIndicatorResId() and baseToolBarOnMenuItemClick(). The options menu
 * is inflated only for a positive menu resource and is kept in the menu field. Pressing the up
 * button finishes the activity unless the two-argument onOptionsItemSelected is called with
 * isClose false.
 */
package com.solvitro.android.lib.framework.base.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.solvitro.android.lib.R;
import com.solvitro.android.lib.framework.base.ToolBarDefineView;

public abstract class BaseToolBarActivity extends BaseActivity implements ToolBarDefineView {
	private Menu menu;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		// The layout passed in must contain a Toolbar with id toolbar; otherwise findViewById
		// returns null and the next line throws.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(titleText());
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setHomeAsUpIndicator(UpIndicatorResId());
		ab.setDisplayHomeAsUpEnabled(true);

		toolbar.setOnMenuItemClickListener(onMenuItemClick);
	}

	private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem menuItem) {
			// The subclass hook's return value is ignored, so the listener always reports the
			// click as handled.
			baseToolBarOnMenuItemClick(menuItem);
			return true;
		}

	};

	public boolean baseToolBarOnMenuItemClick(MenuItem menuItem) {
		return false;
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 加载menu文件到布局
		if (menuResId() > 0) {
			getMenuInflater().inflate(menuResId(), menu);
			this.menu = menu;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return onOptionsItemSelected(item, true);
	}

	/**
	 * Subclasses can call this with isClose false to treat the home button as handled without
	 * finishing; every other id falls through to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item, boolean isClose) {
		boolean flag = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (isClose) {
				finish();
			}
			flag = true;
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	@Override
	public int UpIndicatorResId() {
		return R.drawable.ic_arrow_back;
	}

	@Override
	public int menuResId() {
		return 0;
	}

	public Menu getMenu() {
		return menu;
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}

}
