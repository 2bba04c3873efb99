/*
 * Shows two paged lists fetched from a web service, a filterable and searchable general list and a
 * per-user list, each in a RecyclerView inside a SwipeRefreshLayout, with two tab buttons choosing
 * which is visible. The filter fields orgUid, serviceType, filterType and searchName and the page
 * counters are copied into each AsyncTask when it is built, so a request uses the values current
 * at that moment. GetVoluntaryListTask and MyVoluntaryTask store the parsed response in the
 * activity fields taskList and mytaskList in doInBackground and read them back in onPostExecute,
 * which fills the adapters and clears the refresh spinner. One PopupWindow is reused by the three
 * filter buttons, and the field string records which button opened it so item clicks and dismissal
 * update the matching filter. setViewId must run before setViewListener, because the latter uses
 * the views, adapters and popup that setViewId creates.
 */
package com.solvitro.grid.pub.module.zyfw;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.android.lib.views.MMClearEditText.MMClearEditText;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.MyPopupWindow.GetPopWindow;
import com.solvitro.grid.pub.module.wybl.adapter.MoreInfoListAdapter;
import com.solvitro.grid.pub.module.zyfw.adapter.MyTaskAdapter;
import com.solvitro.grid.pub.module.zyfw.adapter.TaskListAdapter;
import com.solvitro.grid.pub.module.zyfw.bean.TeamBean;
import com.solvitro.grid.pub.module.zyfw.enums.AppTeamFilterTypeEnum;
import com.solvitro.grid.pub.module.zyzz.bean.OrgUidBean;
import com.solvitro.grid.pub.module.zyzz.enums.ServiceTypeEnum;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 志愿活动列表activity
 */
public class ZYFWListActivity extends BaseToolBarActivity{

    /**
     * List inside the shared popup; its adapter is replaced each time a filter button opens the
     * popup, so it always shows the option set of the last button pressed.
     */
    private ListView moreInfoList;
    PopupWindow moreListPopWin;
    private View moreContentView;
    /**
     * Measured in setViewId; screenWidth sets the popup's width and is part of the popup's
     * horizontal offset in the filter button handlers.
     */
    int screenWidth;
    int screenHeight;
    private MoreInfoListAdapter moreInfoAdapter;

    private SwipeRefreshLayout tasklistSwipeRefreshWidget;
    private SwipeRefreshLayout mytaskSwipeRefreshWidget;
    private RecyclerView tasklistrv;
    private RecyclerView mytaskrv;
    private LinearLayoutManager tasklistLayoutManager;
    private LinearLayoutManager mytaskLayoutManager;
    private TaskListAdapter taskListAdapter;
    private MyTaskAdapter myTaskAdapter;
    /**
     * Paging state for the general list: pageNumber_list is 1-based, reset to 1 by a filter
     * change, a search or a pull-to-refresh, raised by one on load-more and lowered again when
     * that page fails; visibleLastIndex_list is the last visible adapter position, cached by
     * onScrolled for the idle check.
     */
    private int pageSize_list = 10;
    private int pageNumber_list = 1;
    private int visibleLastIndex_list = 0;

    /**
     * Same paging state as above, kept separately for the per-user list so paging one list never
     * moves the other.
     */
    private int pageSize_my = 10;
    private int pageNumber_my = 1;
    private int visibleLastIndex_my = 0;
    private LinearLayout org_lay;
    private LinearLayout service_lay;
    private LinearLayout filter_lay;
    private TextView org_tv;
    private TextView service_tv;
    private TextView filter_tv;
    private ImageView org_image;
    private ImageView service_image;
    private ImageView filter_image;
    private LinearLayout tasklistlayout;
    private LinearLayout mytasklayout;
    private LinearLayout tasklistpress;
    private LinearLayout mytaskpress;
    private ImageView list_image;
    private ImageView my_image;
    /**
     * Holds "org", "service" or "filter" after a filter button opens the popup, and "" before any
     * has; it is not cleared on dismissal, so it always names the last button used.
     */
    private String string = "";
    private LinearLayout button_layout;
    /**
     * Written by each GetVoluntaryListTask on its background thread and read in that task's
     * onPostExecute on the UI thread; it holds whatever response was stored last.
     */
    TeamBean.TeamList taskList;
    TeamBean.TeamList mytaskList;
    /**
     * Parallel arrays rebuilt from each successful general-list response: index i of orgUnameInfos
     * is the label shown in the popup and index i of orgUididInfos is the id sent as orgUid for
     * that label.
     */
    String[] orgUnameInfos;
    String[] orgUididInfos;
    /**
     * Popup labels; an item click maps the chosen label back to a request key through
     * ServiceTypeEnum.getKeyByValue or AppTeamFilterTypeEnum.getKeyByValue, so any label changed
     * here must still be found by that lookup.
     */
    String[] serviceInfos = {"全部","社会治理","关爱他人","关爱社会","关爱自然"};
    String[] filterInfos = {"智能筛选","最新发布","热门报名","临时性","周期性"};
    /**
     * Filter values sent with every request of both lists; orgUid and serviceType are sent as
     * empty strings until the user picks an option, and filterType is sent with its initial value
     * until then.
     */
    private String orgUid = "";
    private String serviceType = "";
    private String filterType = "11";
    /**
     * Read from shared preferences in onCreate, or "" when no entry exists; it is passed to every
     * request task.
     */
    private String userIdString;
    /**
     * Org entries from the last successful general-list response; it starts empty, so the org
     * button opens nothing until a response with entries arrives.
     */
    List<OrgUidBean> list = new ArrayList<>();
    private MMClearEditText searchEditText;
    private String searchName ="";
    private TextView searchTextView;
    private LinearLayout search_layout;
    private String type;
    /**
     * Read by menuResId; the tab handlers flip it and call invalidateOptionsMenu so the toolbar
     * menu is rebuilt with or without the search item.
     */
    private boolean isShowMenu=true;

    @Override
    public String titleText() {
        return "志愿活动";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userIdString goes into every request task, so it is read here, before any task can be
        // created.
        SharedPreferences sp = getSharedPreferences("USER_SETTING_INFOS", MODE_PRIVATE);
        userIdString = sp.getString("USER_USERID_INFOS", "");
        setContentView(R.layout.zyfw_list);
    }

    @Override
    public int menuResId() {
        // Returns the search menu while the general-list tab is active and 0 while the per-user
        // tab is active.
        return isShowMenu?R.menu.voluntaru_search:0;
    }

    @Override
    public boolean baseToolBarOnMenuItemClick(MenuItem menuItem) {
        // The search item toggles the search bar between visible and gone; every item click is
        // still passed on to the superclass.
        switch (menuItem.getItemId()){
            case R.id.search_info:
                if(search_layout.getVisibility() == View.VISIBLE){
                    search_layout.setVisibility(View.GONE);
                }else{
                    search_layout.setVisibility(View.VISIBLE);
                }
                break;
        }
        return super.baseToolBarOnMenuItemClick(menuItem);
    }

    @Override
    public void setViewId() {
        // Finds the views, builds both RecyclerViews with their adapters, wires the two tab
        // buttons and creates the filter popup; it starts no requests.
        tasklistrv = (RecyclerView) findViewById(R.id.tasklist_recyclerview);
        mytaskrv = (RecyclerView) findViewById(R.id.mytask_recyclerview);
        Log.i("==ZYFWListActivity==","==ZYFWListActivity==RecyclerView");
        tasklistSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.tasklist_swipe_refresh_widget);
        mytaskSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.mytask_swipe_refresh_widget);
        tasklistLayoutManager = new LinearLayoutManager(this);
        mytaskLayoutManager = new LinearLayoutManager(this);
        org_lay = (LinearLayout) findViewById(R.id.city_lay);
        service_lay = (LinearLayout) findViewById(R.id.type_lay);
        filter_lay = (LinearLayout) findViewById(R.id.chose_lay);

        org_image = (ImageView) findViewById(R.id.city_image);
        service_image = (ImageView) findViewById(R.id.type_image);
        filter_image = (ImageView) findViewById(R.id.chose_image);

        org_tv= (TextView) findViewById(R.id.city_tv);
        service_tv= (TextView) findViewById(R.id.type_tv);
        filter_tv= (TextView) findViewById(R.id.chose_tv);

        tasklistlayout = (LinearLayout) findViewById(R.id.tasklist_layout);
        mytasklayout = (LinearLayout) findViewById(R.id.mytask_layout);
        tasklistpress = (LinearLayout) findViewById(R.id.tasklist_press);
        mytaskpress = (LinearLayout) findViewById(R.id.mytask_press);

        list_image = (ImageView) findViewById(R.id.tasklist_image);
        my_image = (ImageView) findViewById(R.id.mytask_image);
        // The starting state matches the general-list tab being selected: its icon pressed, the
        // other unpressed, and the filter bar visible.
        list_image.setImageResource(R.drawable.rwlb_press);
        my_image.setImageResource(R.drawable.wdrw_unpress);
        button_layout = (LinearLayout) findViewById(R.id.button_layout);
        button_layout.setVisibility(View.VISIBLE);
        search_layout = (LinearLayout) findViewById(R.id.search_layout);
        searchTextView = (TextView) findViewById(R.id.searchTextView);
        searchEditText = (MMClearEditText) findViewById(R.id.searchEditText);
        setupTaskListRecyclerView(tasklistrv);
        setupMyTaskRecyclerView(mytaskrv);
        // General-list tab: shows the filter bar and list and brings back the search menu item.
        tasklistpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_layout.setVisibility(View.VISIBLE);
                list_image.setImageResource(R.drawable.rwlb_press);
                my_image.setImageResource(R.drawable.wdrw_unpress);
                tasklistlayout.setVisibility(View.VISIBLE);
                mytasklayout.setVisibility(View.GONE);
                isShowMenu =true;
                invalidateOptionsMenu();
            }
        });
        // Per-user tab: hides the filter bar, the search bar and the search menu item, since
        // filter picks and searches only trigger general-list requests.
        mytaskpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_layout.setVisibility(View.GONE);
                list_image.setImageResource(R.drawable.rwlb_unpress);
                my_image.setImageResource(R.drawable.wdrw_press);
                tasklistlayout.setVisibility(View.GONE);
                mytasklayout.setVisibility(View.VISIBLE);
                search_layout.setVisibility(View.GONE);
                isShowMenu = false;
                invalidateOptionsMenu();
            }
        });

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // Inflated once with no parent and kept; every filter button shows this same popup and
        // only swaps the list adapter.
        moreContentView = LayoutInflater.from(this).inflate(R.layout.more_info_list_popwin_layout, null);
        moreInfoList = (ListView) moreContentView.findViewById(R.id.moreInfoList);
        moreListPopWin = GetPopWindow.createPopWin(moreContentView, screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void setViewListener() {
        // Each call starts a load of both lists with the current page counters and adds a new
        // scroll listener to each RecyclerView, so a caller that runs it again must first reset
        // the counters and clear scroll listeners, as onActivityResult does.
        refresh_tasklist();
        refresh_mytask();

        // Undoes the dimming done when the popup opened and turns the arrow back down on the
        // button named by string; it fires both on outside taps and on the dismiss call after an
        // item click.
        moreListPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tasklistrv.setAlpha(1.0f);
                tasklistlayout.setBackgroundColor(Color.WHITE);
                if (string.equals("org")){
                    org_image.setImageDrawable(getResources().getDrawable(R.drawable.down));
                }
                else if(string.equals("service")){
                    service_image.setImageDrawable(getResources().getDrawable(R.drawable.down));
                }
                else if(string.equals("filter")){
                    filter_image.setImageDrawable(getResources().getDrawable(R.drawable.down));
                }
            }
        });

        org_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The org options come from the server response, so the popup stays closed until a
                // response has supplied at least one org entry.
                if (list.size()>0) {
                    string = "org";
                    // The x offset is half the filter bar width minus a third of the screen width:
                    // with a 1080 px bar on a 1080 px screen it is 540 − 360 = 180 px right of the
                    // button's left edge, and the popup sits 5 px below the button.
                    moreListPopWin.showAsDropDown(org_lay, (button_layout.getWidth() / 2) - screenWidth / 3, 5);
                    tasklistrv.setAlpha(0.2f);
                    tasklistlayout.setBackgroundColor(Color.LTGRAY);
                    org_image.setImageDrawable(getResources().getDrawable(R.drawable.up));
                    // A new adapter is built on every open, so the popup shows the current org
                    // list even after a later response has changed it.
                    moreInfoAdapter = new MoreInfoListAdapter(ZYFWListActivity.this, orgUnameInfos);
                    moreInfoList.setAdapter(moreInfoAdapter);
                }
            }

        });

        service_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                string = "service";
                moreListPopWin.showAsDropDown(service_lay, (button_layout.getWidth() / 2) - screenWidth / 3, 5);
                tasklistrv.setAlpha(0.2f);
                tasklistlayout.setBackgroundColor(Color.LTGRAY);
                service_image.setImageDrawable(getResources().getDrawable(R.drawable.up));
                moreInfoAdapter = new MoreInfoListAdapter(ZYFWListActivity.this, serviceInfos);
                moreInfoList.setAdapter(moreInfoAdapter);
            }

        });

        filter_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                string = "filter";
                moreListPopWin.showAsDropDown(filter_lay, (button_layout.getWidth()/2) - screenWidth/3, 5);
                tasklistrv.setAlpha(0.2f);
                tasklistlayout.setBackgroundColor(Color.LTGRAY);
                filter_image.setImageDrawable(getResources().getDrawable(R.drawable.up));
                moreInfoAdapter = new MoreInfoListAdapter(ZYFWListActivity.this, filterInfos);
                moreInfoList.setAdapter(moreInfoAdapter);
            }

        });

        moreInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String typeString;
                // Resetting to page 1 makes onPostExecute clear the adapter, so results for the
                // new filter replace the old list instead of being added to it.
                pageNumber_list = 1;
                if (string.equals("org")){
                    // position indexes the array that the matching button put into the adapter,
                    // which is why string must still name that button here.
                    typeString = orgUnameInfos[position];
                    org_tv.setText(typeString);
                    orgUid = orgUididInfos[position];
                    // The request carries the new value together with the other current filters
                    // and search term; it does not turn the spinner on, but onPostExecute turns it
                    // off either way.
                    GetVoluntaryListTask task = new GetVoluntaryListTask(ZYFWListActivity.this, pageSize_list, pageNumber_list, userIdString, orgUid, serviceType, filterType, searchName );
                    task.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                    org_image.setImageDrawable(getResources().getDrawable(R.drawable.down));
                }
                else if(string.equals("service")){
                    typeString = serviceInfos[position];
                    service_tv.setText(typeString);
                    serviceType = ServiceTypeEnum.getKeyByValue(typeString);
                    GetVoluntaryListTask task = new GetVoluntaryListTask(ZYFWListActivity.this, pageSize_list, pageNumber_list, userIdString, orgUid, serviceType, filterType, searchName );
                    task.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                    service_image.setImageDrawable(getResources().getDrawable(R.drawable.down));
                }
                else if(string.equals("filter")){
                    typeString = filterInfos[position];
                    filter_tv.setText(typeString);
                    filterType = AppTeamFilterTypeEnum.getKeyByValue(typeString);
                    GetVoluntaryListTask task = new GetVoluntaryListTask(ZYFWListActivity.this, pageSize_list, pageNumber_list, userIdString, orgUid, serviceType, filterType, searchName );
                    task.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                    filter_image.setImageDrawable(getResources().getDrawable(R.drawable.down));
                }
                // Dismissing runs the dismiss listener above, which restores the list's alpha and
                // background.
                moreListPopWin.dismiss();
            }
        });

        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // searchName is only overwritten after the empty check. An empty submit sends no
                // request and keeps the previous search term for later refreshes and page loads.
                String name = searchEditText.getText().toString();
                if (name.equals("")) {
                    Toast.makeText(ZYFWListActivity.this,"请输入查询条件",Toast.LENGTH_SHORT).show();
                }
                else {
                    searchName = name;
                    pageNumber_list = 1;
                    GetVoluntaryListTask task = new GetVoluntaryListTask(ZYFWListActivity.this, pageSize_list, pageNumber_list, userIdString, orgUid, serviceType, filterType, searchName );
                    task.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                }
            }
        });
    }

    /**
     * Sets up the general list and creates taskListAdapter, which the scroll listener and
     * GetVoluntaryListTask use later.
     */
    private void setupTaskListRecyclerView(RecyclerView recyclerView){
        recyclerView.setLayoutManager(tasklistLayoutManager);
        // The decoration leaves item offsets unchanged and draws a light-gray line along each
        // visible child's bottom edge, inset 10 px at both ends, after the children so the line
        // sits on top of them.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            Paint paint = new Paint();

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                //分隔线的颜色
                paint.setColor(getResources().getColor(R.color.light_gray));
                final int size = parent.getChildCount();
                for (int i = 0; i < size; i++) {
                    final View child = parent.getChildAt(i);
                    c.drawLine(child.getLeft()+10, child.getBottom(), child.getRight()-10, child.getBottom(), paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        taskListAdapter = new TaskListAdapter(this);
        recyclerView.setAdapter(taskListAdapter);
    }

    /**
     * Same divider decoration and setup for the per-user list, creating myTaskAdapter.
     */
    private void setupMyTaskRecyclerView(RecyclerView recyclerView){
        recyclerView.setLayoutManager(mytaskLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            Paint paint = new Paint();

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                //分隔线的颜色
                paint.setColor(getResources().getColor(R.color.light_gray));
                final int size = parent.getChildCount();
                for (int i = 0; i < size; i++) {
                    final View child = parent.getChildAt(i);
                    c.drawLine(child.getLeft()+10, child.getBottom(), child.getRight()-10, child.getBottom(), paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        myTaskAdapter = new MyTaskAdapter(this);
        recyclerView.setAdapter(myTaskAdapter);
    }

    /**
     * Registers pull-to-refresh and load-more for the general list, then starts the first load
     * using the current pageNumber_list.
     */
    private void refresh_tasklist(){
        tasklistSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber_list = 1;
                GetVoluntaryListTask rwjbTask = new GetVoluntaryListTask(ZYFWListActivity.this,pageSize_list, pageNumber_list, userIdString,orgUid, serviceType, filterType, searchName);
                rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
            }
        });
        // Moves the spinner's end position to 24 dp from the top, converted to pixels for this
        // screen, e.g. 72 px at a density of 3.0.
        tasklistSwipeRefreshWidget.setProgressViewOffset(false, 0,
                (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                                .getDisplayMetrics()));
        // The spinner is shown before the first load and cleared by onPostExecute; while it shows,
        // the load-more check below does nothing.
        tasklistSwipeRefreshWidget.setRefreshing(true);
        tasklistrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more needs the list at rest, no load in progress, the last visible item
                // being the adapter's last item, and at least a full page loaded: with 10 per page
                // and 7 items, 7 ≥ 10 fails and nothing loads; with 10 items and index 9 visible,
                // 10 == 10 and 10 ≥ 10 request page 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !tasklistSwipeRefreshWidget.isRefreshing() && visibleLastIndex_list + 1 == taskListAdapter.getItemCount() && visibleLastIndex_list + 1 >= pageSize_list)
                {
                    // The counter is raised before the request; onPostExecute lowers it again if
                    // this page fails, so the next scroll asks for the same page.
                    pageNumber_list++;
                    //上滑刷新
                    tasklistSwipeRefreshWidget.setRefreshing(true);
                    GetVoluntaryListTask rwjbTask = new GetVoluntaryListTask(ZYFWListActivity.this,pageSize_list, pageNumber_list, userIdString,orgUid, serviceType, filterType, searchName);
                    rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleLastIndex_list = tasklistLayoutManager.findLastVisibleItemPosition();
                // Pull-to-refresh is enabled only while the first item is fully visible, so a
                // downward drag in the middle of the list scrolls instead of refreshing.
                tasklistSwipeRefreshWidget.setEnabled(tasklistLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        GetVoluntaryListTask rwjbTask = new GetVoluntaryListTask(this, pageSize_list, pageNumber_list,userIdString, orgUid,serviceType, filterType, searchName);
        rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }

    /**
     * Same refresh and load-more wiring for the per-user list; its requests send the general
     * list's filter values and search term too.
     */
    private void refresh_mytask(){
        mytaskSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber_my = 1;
                MyVoluntaryTask rwjbTask = new MyVoluntaryTask(ZYFWListActivity.this,pageSize_my, pageNumber_my, userIdString,orgUid, serviceType, filterType, searchName);
                rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
            }
        });
        mytaskSwipeRefreshWidget.setProgressViewOffset(false, 0,
                (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                                .getDisplayMetrics()));
        mytaskSwipeRefreshWidget.setRefreshing(true);
        mytaskrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Same load-more rule as the general list, using the per-user counters and
                // adapter.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mytaskSwipeRefreshWidget.isRefreshing() && visibleLastIndex_my + 1 == myTaskAdapter.getItemCount() && visibleLastIndex_my + 1 >= pageSize_my)
                {
                    pageNumber_my++;
                    //上滑刷新
                    mytaskSwipeRefreshWidget.setRefreshing(true);
                    MyVoluntaryTask rwjbTask = new MyVoluntaryTask(ZYFWListActivity.this, pageSize_my, pageNumber_my, userIdString,orgUid, serviceType, filterType, searchName);
                    rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleLastIndex_my = mytaskLayoutManager.findLastVisibleItemPosition();
                mytaskSwipeRefreshWidget.setEnabled(mytaskLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        MyVoluntaryTask rwjbTask = new MyVoluntaryTask(this, pageSize_my, pageNumber_my, userIdString, orgUid,serviceType, filterType, searchName);
        rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }

    /**
     * 查询志愿活动列表项
     */
    class GetVoluntaryListTask extends AsyncTask<Object, Integer, String> {
        /**
         * Request parameters are copied at construction; pageNumber is also used by onPostExecute
         * to decide whether to clear the list and whether to undo a page increment.
         */
        private Activity mActivity;
        private int pageNumber;
        private int pageSize;
        private String userId;
        private String orgUid;
        private String serviceType;
        private String filterType;
        private String searchName;

        public GetVoluntaryListTask(Activity activity, int pageSize, int pageNumber, String userId, String orgUid, String serviceType, String filterType, String searchName) {
            this.mActivity = activity;
            this.pageNumber = pageNumber;
            this.pageSize = pageSize;
            this.userId = userId;
            this.orgUid = orgUid;
            this.serviceType = serviceType;
            this.filterType = filterType;
            this.searchName = searchName;
        }

        @Override
        protected String doInBackground(Object... params) {
            // Builds the request body; if a put fails, the exception is printed and the partly
            // filled object is still sent.
            JSONObject object = new JSONObject();
            Gson gson = new Gson();
            try{
                object.put("pageNum", pageNumber);
                object.put("pageSize", pageSize);
                object.put("orgUid", orgUid);
                object.put("userId", userId);
                object.put("serviceType", serviceType);
                object.put("filterType", filterType);
                object.put("searchName", searchName);
            }catch(JSONException e){
                e.printStackTrace();
            }
            String requestJson = object.toString();
            Log.v("request",requestJson);
            Webservice webservice = new Webservice(mActivity);
            // The JSON text is sent as the single argument "arg0" to the method on that service
            // path; the boolean says whether the call succeeded and getJsonString then returns the
            // reply body.
            boolean resultjson = webservice.callFromweb("/gridapp/ws/voluntary", "getTeamAndActivies",new String[]{"arg0"},new String[]{requestJson});
            String result = "";
            if (resultjson) {
                String jsonstr = webservice.getJsonString();
                taskList = gson.fromJson(jsonstr, TeamBean.TeamList.class);
            } else {
                taskList = null;
                result = webservice.toString();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {}

        @Override
        protected void onPostExecute(String result) {
            // taskList is a shared field written in doInBackground, and it is read here instead of
            // result. A failed call sets it to null, so no previous response is shown again.
            if (taskList != null) {
                // Page 1 clears the adapter so a refresh or filter change replaces the list; later
                // pages pass new items to setDataList without clearing.
                if (pageNumber == 1) {
                    taskListAdapter.clearDataList();
                }
                if (taskList.getList() != null) {
                    taskListAdapter.setDataList(taskList.getList());
                }
                // The org options are rebuilt from every successful response, later pages
                // included, so the org popup always reflects the last reply.
                list = taskList.getOrgUids();
                orgUnameInfos = new String[list.size()];
                orgUididInfos = new String[list.size()];
                for (int i=0; i<list.size(); i++){
                    orgUnameInfos[i] = list.get(i).getOrgName();
                    orgUididInfos[i] = list.get(i).getOrgUid();
                }
            } else if (pageNumber > 1 && ZYFWListActivity.this.pageNumber_list == pageNumber) {
                ZYFWListActivity.this.pageNumber_list = pageNumber - 1;
            }
            // Cleared on success and failure alike, which lets the load-more check pass again.
            tasklistSwipeRefreshWidget.setRefreshing(false);
        }

    }

    /**
     * 查询我的志愿活动列表项
     */
    class MyVoluntaryTask extends AsyncTask<Object, Integer, String> {
        /**
         * Same request flow as GetVoluntaryListTask but calls getMyEvs, stores its reply in
         * mytaskList and fills myTaskAdapter.
         */
        private Activity mActivity;
        private int pageNumber;
        private int pageSize;
        private String userId;
        private String orgUid;
        private String serviceType;
        private String filterType;
        private String searchName;

        public MyVoluntaryTask(Activity activity, int pageSize, int pageNumber, String userId, String orgUid, String serviceType, String filterType, String searchName) {
            this.mActivity = activity;
            this.pageNumber = pageNumber;
            this.pageSize = pageSize;
            this.userId = userId;
            this.orgUid = orgUid;
            this.serviceType = serviceType;
            this.filterType = filterType;
            this.searchName = searchName;
        }

        @Override
        protected String doInBackground(Object... params) {
            JSONObject object = new JSONObject();
            Gson gson = new Gson();
            try{
                object.put("pageNum", pageNumber);
                object.put("pageSize", pageSize);
                object.put("orgUid", orgUid);
                object.put("userId", userId);
                object.put("serviceType", serviceType);
                object.put("filterType", filterType);
                object.put("searchName", searchName);
            }catch(JSONException e){
                e.printStackTrace();
            }
            String requestJson = object.toString();
            Log.v("request",requestJson);
            Webservice webservice = new Webservice(mActivity);
            boolean resultjson = webservice.callFromweb("/gridapp/ws/voluntary", "getMyEvs",new String[]{"arg0"},new String[]{requestJson});
            String result = "";
            if (resultjson) {
                String jsonstr = webservice.getJsonString();
                mytaskList = gson.fromJson(jsonstr, TeamBean.TeamList.class);
            } else {
                mytaskList = null;
                result = webservice.toString();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {}

        @Override
        protected void onPostExecute(String result) {
            // A failed call sets mytaskList to null, as with taskList above.
            if (mytaskList != null) {
                if (pageNumber == 1) {
                    myTaskAdapter.clearDataList();
                }
                if (mytaskList.getList() != null) {
                    // The white background is set only when a page has items; an empty reply
                    // leaves the layout's background as it was.
                    if(mytaskList.getList().size()>0){
                        mytasklayout.setBackgroundColor(Color.WHITE);
                    }
                    myTaskAdapter.setDataList(mytaskList.getList());
                }
            } else if (pageNumber > 1 && ZYFWListActivity.this.pageNumber_my == pageNumber) {
                // Same rollback rule as the general list, applied to pageNumber_my.
                ZYFWListActivity.this.pageNumber_my = pageNumber - 1;
            }
            mytaskSwipeRefreshWidget.setRefreshing(false);
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1002 from a child screen reruns setViewListener. Listeners are set again,
        // and both lists reload from page 1.
        if (1002 == resultCode){
            // Both counters are reset first because setViewListener starts its loads with the
            // current counter values, and page 1 clears the old items.
            pageNumber_list = pageNumber_my = 1;
            // Without clearing, each rerun would add another load-more listener, and one idle
            // scroll would then start several page requests.
            tasklistrv.clearOnScrollListeners();
            mytaskrv.clearOnScrollListeners();
            setViewListener();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
