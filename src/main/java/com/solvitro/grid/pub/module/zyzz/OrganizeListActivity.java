/*
 * Shows a paged list of volunteer records fetched from a web service, narrowed by three dropdown
 * filters (organization, service type, sort order) and an optional name search. The toolbar menu,
 * the dropdowns, the search button, pull-to-refresh, scrolling to the end and a returning activity
 * each store their criteria in activity fields and then start a VoluntaryTask. The task copies
 * those criteria when it is built, sends them as one JSON request off the main thread, and parses
 * the reply into the shared voluntaryList field. Its onPostExecute then fills the adapter,
 * rebuilds the organization options used by the first dropdown, and stops the spinner. The
 * listeners set in setViewListener use views that setViewId looks up.
 */
package com.solvitro.grid.pub.module.zyzz;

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
import android.view.ViewGroup;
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
import com.solvitro.grid.pub.module.zyzz.adapter.VoluntaryAdapter;
import com.solvitro.grid.pub.module.zyzz.bean.OrgUidBean;
import com.solvitro.grid.pub.module.zyzz.bean.VoluntaryBean;
import com.solvitro.grid.pub.module.zyzz.enums.FilterTypeEnum;
import com.solvitro.grid.pub.module.zyzz.enums.ServiceTypeEnum;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizeListActivity extends BaseToolBarActivity {
    private RecyclerView listrv;
    private LinearLayout listlayout;
    private LinearLayoutManager listLayoutManager;
    private SwipeRefreshLayout listSwipeRefreshWidget;
    private VoluntaryAdapter voluntaryAdapter;
    private LinearLayout org_lay, service_lay, filter_lay;
    private TextView org_tv, service_tv, filter_tv;
    private LinearLayout button_layout;
    /**
     * Latest parsed response. The task writes it on a background thread and onPostExecute reads
     * it. It is never reset, so after a failed call it still holds the previous reply.
     */
    VoluntaryBean.VoluntaryList voluntaryList;

    private TextView searchTextView;
    private MMClearEditText searchEditText;

    private ImageView org_image, service_image, filter_image;
    /**
     * Records which dropdown is open: "org", "service" or "filter", and empty before any is
     * opened. The dismiss and item-click handlers branch on it, so each opener sets it before
     * showing the popup.
     */
    private String string = "";
    String[] serviceInfos = {"全部", "社会治理", "关爱他人", "关爱社会", "关爱自然"};
    String[] filterInfos = {"时长最长", "人数最多", "积分最多"};
    PopupWindow moreListPopWin;
    View moreContentView;
    ListView moreInfoList;
    int screenWidth;
    int screenHeight;
    private MoreInfoListAdapter moreInfoAdapter;
    private String userIdString;
    /**
     * Rows requested per page. It is also the smallest item count for which scrolling to the end
     * asks for another page.
     */
    private int pageSize = 10;
    private int pageNumber = 1;
    private int visibleLastIndex = 0;      //最后的可视项索引
    private String orgUid = "";
    private String serviceType = "";
    /**
     * The first load in refresh_list replaces this with the key for the first sort option before
     * any request is sent.
     */
    private String filterType = "11";
    /**
     * Parallel arrays: index i of the names, uids and team counts describes the same organization.
     * onPostExecute rebuilds all three from list after each successful reply.
     */
    String[] orgUididInfos;
    String[] orgUnameInfos;
    int[] orgteamNumbers;
    /**
     * Organizations from the last successful reply. It stays empty until then, which keeps the
     * organization dropdown from opening.
     */
    List<OrgUidBean> list = new ArrayList<>();
    private LinearLayout search_layout;
    private String searchName = "";

    @Override
    public String titleText() {
        return "志愿组织";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty user id when no id is stored. That value is then sent as userId
        // in every request.
        SharedPreferences userPreferences = getSharedPreferences("USER_SETTING_INFOS",
                MODE_PRIVATE);
        userIdString = userPreferences.getString("USER_USERID_INFOS", "");
        setContentView(R.layout.zyzz_list);
    }
    @Override
    public int menuResId() {
        return R.menu.voluntaru_search;
    }
    @Override
    public boolean baseToolBarOnMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search_info:
                // Each tap on the search menu item toggles the search bar between shown and gone.
                // The item is still passed to the base class afterwards.
                if (search_layout.getVisibility() == View.VISIBLE) {
                    search_layout.setVisibility(View.GONE);
                } else {
                    search_layout.setVisibility(View.VISIBLE);
                }
                break;
        }
        return super.baseToolBarOnMenuItemClick(item);
    }
    @Override
    public void setViewId() {
        listlayout = (LinearLayout) findViewById(R.id.list_layout);
        listrv = (RecyclerView) findViewById(R.id.list_recyclerview);
        listSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.list_swipe_refresh_widget);
        listLayoutManager = new LinearLayoutManager(this);
        button_layout = (LinearLayout) findViewById(R.id.button_layout);
        button_layout.setVisibility(View.VISIBLE);
        // The filter bar is visible but not clickable until the first response reaches
        // onPostExecute.
        button_layout.setClickable(false);
        org_lay = (LinearLayout) findViewById(R.id.city_lay);
        service_lay = (LinearLayout) findViewById(R.id.type_lay);
        filter_lay = (LinearLayout) findViewById(R.id.chose_lay);
        org_image = (ImageView) findViewById(R.id.city_image);
        service_image = (ImageView) findViewById(R.id.type_image);
        filter_image = (ImageView) findViewById(R.id.chose_image);
        org_tv = (TextView) findViewById(R.id.city_tv);
        service_tv = (TextView) findViewById(R.id.type_tv);
        filter_tv = (TextView) findViewById(R.id.chose_tv);

        search_layout = (LinearLayout) findViewById(R.id.search_layout);
        searchTextView = (TextView) findViewById(R.id.searchTextView);
        searchEditText = (MMClearEditText) findViewById(R.id.searchEditText);
        setupListRecyclerView(listrv);

        // The screen size in pixels sets the popup width and the horizontal offset of each
        // dropdown.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // One popup and one ListView are inflated once and reused by all three dropdowns. Only the
        // adapter is swapped each time one opens.
        moreContentView = LayoutInflater.from(this).inflate(R.layout.more_info_list_popwin_layout, null);
        moreInfoList = (ListView) moreContentView.findViewById(R.id.moreInfoList);
        moreListPopWin = GetPopWindow.createPopWin(moreContentView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setViewListener() {
        // 调用refresh_list()方法
        refresh_list();
        // Closing the popup by any route undoes the dimming and turns the arrow of the dropdown
        // named in string back to point down.
        moreListPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listrv.setAlpha(1.0F);
                listlayout.setBackgroundColor(Color.WHITE);
                if (string.equals("org")) {
                    org_image.setImageDrawable(getResources().getDrawable(R.drawable.down));
                } else if (string.equals("service")) {
                    service_image.setImageDrawable(getResources().getDrawable(R.drawable.down));
                } else if (string.equals("filter")) {
                    filter_image.setImageDrawable(getResources().getDrawable(R.drawable.down));
                }
            }
        });
        org_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The organization options come from the server, so this dropdown opens only once
                // a reply has filled list.
                if (list.size() > 0) {
                    string = "org";
                    // x offset example: with a 1080 px screen and a 1080 px button bar, 540 - 360
                    // = 180 px to the right of the anchor, with a 5 px vertical gap.
                    moreListPopWin.showAsDropDown(org_lay, button_layout.getWidth() / 2 - screenWidth / 3, 5);
                    listrv.setAlpha(0.2F);
                    listlayout.setBackgroundColor(Color.LTGRAY);
                    org_image.setImageDrawable(getResources().getDrawable(R.drawable.up));
                    moreInfoAdapter = new MoreInfoListAdapter(OrganizeListActivity.this, orgUnameInfos, orgteamNumbers);
                    moreInfoList.setAdapter(moreInfoAdapter);
                }
            }
        });
        service_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                string = "service";
                moreListPopWin.showAsDropDown(service_lay, button_layout.getWidth() / 2 - screenWidth / 3, 5);
                listrv.setAlpha(0.2F);
                listlayout.setBackgroundColor(Color.LTGRAY);
                service_image.setImageDrawable(getResources().getDrawable(R.drawable.up));
                // Unlike the organization dropdown, service types and sort options are fixed
                // labels, so these open even before any reply arrives.
                moreInfoAdapter = new MoreInfoListAdapter(OrganizeListActivity.this, serviceInfos);
                moreInfoList.setAdapter(moreInfoAdapter);
            }
        });
        filter_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                string = "filter";
                moreListPopWin.showAsDropDown(filter_lay, button_layout.getWidth() / 2 - screenWidth / 3, 5);
                listrv.setAlpha(0.2F);
                listlayout.setBackgroundColor(Color.LTGRAY);
                filter_image.setImageDrawable(getResources().getDrawable(R.drawable.up));
                moreInfoAdapter = new MoreInfoListAdapter(OrganizeListActivity.this, filterInfos);
                moreInfoList.setAdapter(moreInfoAdapter);
            }
        });
        moreInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new criterion restarts at page 1, so onPostExecute clears the old rows instead
                // of adding to them. position indexes the array that matches the open dropdown.
                pageNumber = 1;
                String typeString;
                if (string.equals("org")) {
                    // The name and uid arrays share indexes, so the same position gives the label
                    // shown and the uid sent.
                    typeString = orgUnameInfos[position];
                    org_tv.setText(typeString);
                    orgUid = orgUididInfos[position];
                    VoluntaryTask votask = new VoluntaryTask(OrganizeListActivity.this, pageSize, pageNumber, userIdString, orgUid, serviceType, filterType, searchName);
                    votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                    org_image.setImageDrawable(getResources().getDrawable(R.drawable.down));
                } else if (string.equals("service")) {
                    typeString = serviceInfos[position];
                    service_tv.setText(typeString);
                    // The label picked is turned back into the key the request expects, and the
                    // same is done for the sort option below.
                    serviceType = ServiceTypeEnum.getKeyByValue(typeString);
                    VoluntaryTask votask = new VoluntaryTask(OrganizeListActivity.this, pageSize, pageNumber, userIdString, orgUid, serviceType, filterType, searchName);
                    votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                    service_image.setImageDrawable(getResources().getDrawable(R.drawable.down));
                } else if (string.equals("filter")) {
                    typeString = filterInfos[position];
                    filter_tv.setText(typeString);
                    filterType = FilterTypeEnum.getKeyByValue(typeString);
                    VoluntaryTask votask = new VoluntaryTask(OrganizeListActivity.this, pageSize, pageNumber, userIdString, orgUid, serviceType, filterType, searchName);
                    votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                    filter_image.setImageDrawable(getResources().getDrawable(R.drawable.down));
                }
                moreListPopWin.dismiss();

            }
        });
        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchName = searchEditText.getText().toString();
                // An empty box is rejected with a toast and no request. searchName still takes the
                // empty text, but the next request reads it.
                if (searchName.equals("")) {
                    Toast.makeText(OrganizeListActivity.this, "请输入查询条件", Toast.LENGTH_SHORT).show();
                } else {
                    // 新的查询从第一页开始
                    pageNumber = 1;
                    VoluntaryTask votask = new VoluntaryTask(OrganizeListActivity.this, pageSize, pageNumber, userIdString, orgUid, serviceType, filterType, searchName);
                    votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                }
            }
        });

    }

    /**
     * Sets up the list with a vertical layout manager, a divider line under each row, and the
     * adapter that the task fills.
     */
    private void setupListRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(listLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint paint = new Paint();

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                paint.setColor(getResources().getColor(R.color.light_gray));
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    final View child = parent.getChildAt(i);
                    // The divider runs along each child's bottom edge, inset 10 px on both sides.
                    // It is drawn in onDrawOver with no item offset added, so it sits on top of
                    // the row's last pixels.
                    c.drawLine(child.getLeft() + 10, child.getBottom(), child.getRight() - 10, child.getBottom(), paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        voluntaryAdapter = new VoluntaryAdapter(this);

        recyclerView.setAdapter(voluntaryAdapter);
    }

    // 刷新列表
    private void refresh_list() {
        // Pull-to-refresh reloads page 1 with the current filters. The widget sets the spinner on
        // its own and onPostExecute clears it.
        listSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                VoluntaryTask votask = new VoluntaryTask(OrganizeListActivity.this, pageSize, pageNumber, userIdString, orgUid, serviceType, filterType, searchName);
                votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
            }
        });

        // refresh_position_offset.
        listSwipeRefreshWidget.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // First load, show loading indicator.
        listSwipeRefreshWidget.setRefreshing(true);

        // listrv scrolls only when refresh_swiper reached the top.
        listrv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped, no load is running, the
                // last row is visible and the list holds at least a full page. Example: with
                // pageSize 10 and 10 rows, visibleLastIndex 9 gives 9+1 == 10 and 10 >= 10, so
                // page 2 is requested. With 7 rows, 7 < 10 and nothing loads.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !listSwipeRefreshWidget.isRefreshing()
                        && visibleLastIndex + 1 == voluntaryAdapter.getItemCount()
                        && visibleLastIndex + 1 >= pageSize) {
                    ++pageNumber;
                    // Setting refreshing before the task starts makes isRefreshing() true, which
                    // blocks a second load-more for the same page until onPostExecute clears it.
                    listSwipeRefreshWidget.setRefreshing(true);
                    VoluntaryTask votask = new VoluntaryTask(OrganizeListActivity.this, pageSize, pageNumber, userIdString, orgUid, serviceType, filterType, searchName);
                    votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleLastIndex = listLayoutManager.findLastVisibleItemPosition();
                // Pull-to-refresh is allowed only while the first row is fully in view, so a
                // downward drag inside the list scrolls instead of refreshing.
                listSwipeRefreshWidget.setEnabled(listLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        // 初始化加载第一页
        filterType = FilterTypeEnum.getKeyByValue(filterInfos[0]);
        // The first load uses the starting pageNumber of 1 with empty organization, service type
        // and search criteria.
        VoluntaryTask votask = new VoluntaryTask(OrganizeListActivity.this, pageSize, pageNumber, userIdString, orgUid, serviceType, filterType, searchName);
        votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }


    /**
     * One request for one page. It reads and writes activity state only in onPostExecute, on the
     * main thread, apart from voluntaryList, which doInBackground assigns.
     */
    class VoluntaryTask extends AsyncTask<Object, Integer, String> {
        private Activity mActivity;
        private int pageNumber;
        private int pageSize;
        private String userId;
        private String orgUid;
        private String serviceType;
        private String filterType;
        private String searchName;
        /**
         * These fields copy the criteria at construction. Later changes to the activity's fields
         * do not change a request already in flight, and onPostExecute compares its own pageNumber
         * with the activity's.
         */
        public VoluntaryTask(Activity activity, int pageSize, int pageNumber, String userId, String orgUid, String serviceType, String filterType, String searchName) {
            this.userId = userId;
            this.mActivity = activity;
            this.pageNumber = pageNumber;
            this.pageSize = pageSize;
            this.orgUid = orgUid;
            this.serviceType = serviceType;
            this.filterType = filterType;
            this.searchName = searchName;
        }

        @Override
        protected String doInBackground(Object... params) {
            String errorMsg = "";
            // If a put fails, the stack trace is printed and the request is sent with the keys
            // added so far.
            JSONObject requestObject = new JSONObject();
            Gson getJson = new Gson();
            try {
                requestObject.put("pageNum", pageNumber);
                requestObject.put("pageSize", pageSize);
                requestObject.put("userId", userId);
                requestObject.put("orgUid", orgUid);
                requestObject.put("serviceType", serviceType);
                requestObject.put("filterType", filterType);
                requestObject.put("searchName", searchName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String request = requestObject.toString();
            Log.v("request", request);
            Webservice webservice = new Webservice(mActivity);
            // The whole JSON text is passed as the single argument arg0 of getTeamAndList. The
            // boolean result decides between parsing the reply and reporting an error.
            boolean reTag = webservice.callFromweb("/gridapp/ws/voluntary", "getTeamAndList", new String[]{"arg0"}, new String[]{request});
            if (reTag) {
                // 处理数据封装数据
                String strings = webservice.getJsonString();
                // This overwrites the shared response field from the background thread.
                // onPostExecute reads it after this method returns.
                voluntaryList = getJson.fromJson(strings, VoluntaryBean.VoluntaryList.class);
            } else {
                // The web service object's string form becomes the error message shown in the
                // toast.
                errorMsg = webservice.toString();
            }
            return errorMsg;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            // Skipped when the call failed or no response has been parsed yet. The bar is still
            // enabled and the spinner still stopped below.
            if (voluntaryList != null && errorMsg.equals("")) {
                // Only a first-page result clears the rows before setDataList. Later pages are
                // passed without clearing.
                if (pageNumber == 1) {
                    voluntaryAdapter.clearDataList();
                }
                if (voluntaryList.getList() != null) {
                    voluntaryAdapter.setDataList(voluntaryList.getList());
                }
                // The organization options are rebuilt from every successful reply, whatever page
                // it is for.
                list = voluntaryList.getOrgUids();
                orgUnameInfos = new String[list.size()];
                orgUididInfos = new String[list.size()];
                orgteamNumbers = new int[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    orgUnameInfos[i] = list.get(i).getOrgName();
                    orgUididInfos[i] = list.get(i).getOrgUid();
                    orgteamNumbers[i] = list.get(i).getTeamCount();
                }
            }
            // These steps run on success and failure alike, so the filter bar is unlocked and the
            // spinner stops after every request.
            button_layout.setClickable(true);
            listSwipeRefreshWidget.setRefreshing(false);
            if (!errorMsg.equals("")) {
                Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
            }
            // A failed or empty load-more rolls the page counter back so the next scroll to the
            // end asks for the same page again. Example: page 3 returns no rows, so the counter
            // goes from 3 to 2 and the next trigger requests 3. The equality check skips the
            // rollback if a newer reset, such as a refresh to page 1, has already changed the
            // counter.
            if (pageNumber > 1 && OrganizeListActivity.this.pageNumber == pageNumber
                    && (!errorMsg.equals("") || voluntaryList == null || voluntaryList.getList() == null || voluntaryList.getList().isEmpty())) {
                OrganizeListActivity.this.pageNumber = pageNumber - 1;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only result code 1002 from a returning activity reloads the list from page 1, with the
        // spinner shown.
        if (1002 == resultCode) {
            pageNumber = 1;
            listSwipeRefreshWidget.setRefreshing(true);
            VoluntaryTask votask = new VoluntaryTask(OrganizeListActivity.this, pageSize, pageNumber, userIdString, orgUid, serviceType, filterType, searchName);
            votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
