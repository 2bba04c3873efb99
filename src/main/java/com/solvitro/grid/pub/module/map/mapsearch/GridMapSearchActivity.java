/*
 * Searches grids by name through a paged web service call and shows the matches in a list with
 * pull-to-refresh. Typing or submitting text in the toolbar SearchView sets keyword and restarts
 * at page 1. Pull-to-refresh reloads page 1, and stopping a scroll on the last row requests the
 * next page. getGridList is the only path to the server: it runs a BaseAsyncTask on a shared
 * executor, and its callback drops replies whose keyword or page no longer match the current
 * fields. keyword, pageNum and hasMore are shared between the listeners and that callback, and all
 * of them run on the main thread.
 */
package com.solvitro.grid.pub.module.map.mapsearch;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.android.lib.utils.ToastUtils;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.map.mapwebtask.BaseAsyncTask;
import com.solvitro.grid.pub.module.map.mapwebtask.BaseAsyncTaskMsg;
import com.solvitro.grid.pub.module.map.mapwebtask.IBaseAsyncTaskListener;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

public class GridMapSearchActivity extends BaseToolBarActivity {

    private RecyclerView listrv;
    private SwipeRefreshLayout listSwipeRefreshWidget;
    private GridMapSearchAdapter adapter;
    private ArrayList<GridMapSearchBean.GridSearchBean> dataList;
    private LinearLayoutManager listLayoutManager;
    private SearchView mSearchView;

    /**
     * Sent as the page size, and also the minimum number of rows before scrolling can ask for
     * another page.
     */
    private int pageSize = 40;
    /**
     * One-based page number. The scroll listener raises it before the request, and the callback
     * lowers it again when that page loads nothing.
     */
    private int pageNum = 1;
    /**
     * Set back to true by every page-1 request, and set to false when a later page comes back with
     * empty content.
     */
    private boolean hasMore = true;
    /**
     * Last visible adapter position, refreshed in onScrolled and read when scrolling stops.
     */
    private int visibleLastIndex = 0;
    /**
     * An empty keyword means no search, so getGridList clears the rows instead of calling the
     * server.
     */
    private String keyword = "";
    public final static String ORGUID = "ORGUID";
    private String mOrgUid;
    @Override
    public int menuResId() {
        return R.menu.map_grid_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_map_search_activity);
    }

    @Override
    public String titleText() {
        return "";
    }

    @Override
    public void setViewId() {
        listrv = (RecyclerView) findViewById(R.id.recyclerview);
        listSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        listLayoutManager = new LinearLayoutManager(this);
        setupListRecyclerView(listrv);
    }

    @Override
    public void setViewListener() {

        listSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 for the current keyword; with an empty keyword this only clears
                // the rows and stops the spinner.
                pageNum=1;
                getGridList();
            }
        });
        listrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * @param recyclerView  The RecyclerView which scrolled.
             * @param newState      The updated scroll state. One of {@link RecyclerView#SCROLL_STATE_IDLE},
             *                      {@link RecyclerView#SCROLL_STATE_DRAGGING} or {@link RecyclerView#SCROLL_STATE_SETTLING}.
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The spinner doubles as the in-flight flag here. For example, with 40 rows and
                // row 39 last visible, 39 + 1 == 40 items and 40 >= pageSize, so pageNum moves to
                // 2 while hasMore holds.
                if(newState == recyclerView.SCROLL_STATE_IDLE
                        && visibleLastIndex + 1 ==adapter.getItemCount()
                        && visibleLastIndex + 1 >=pageSize
                        && hasMore
                        && !listSwipeRefreshWidget.isRefreshing()){
                    pageNum++;
                    getGridList();
                }

            }

            /**
             * @param recyclerView The RecyclerView which scrolled.
             * @param dx           The amount of horizontal scroll.
             * @param dy           The amount of vertical scroll.
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleLastIndex = listLayoutManager.findLastVisibleItemPosition();
                // Refresh is allowed only while row 0 is fully visible, so dragging down in
                // mid-list scrolls instead of refreshing.
                listSwipeRefreshWidget.setEnabled(listLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

    }

    private void setupListRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(listLayoutManager);
        recyclerView.addItemDecoration(new CustomItemDecoration(this));

        adapter = new GridMapSearchAdapter(GridMapSearchActivity.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Get the SearchView and attach the query listener
        if (menu != null) {
            MenuItem searchItem = menu.findItem(R.id.action_menu_search);
            if (searchItem != null) {
                mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
                mSearchView.setQueryHint(getString(R.string.map_grid_search_hint));
                mSearchView.setOnQueryTextListener(onQueryTextListener);
                // Collapsing and then expanding leaves the search field open as soon as the menu
                // is built.
                mSearchView.onActionViewCollapsed();
                mSearchView.onActionViewExpanded();
            }
        }
        return true;
    }

    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String arg0) {
            // Every change, including clearing the text, starts again from page 1 and calls
            // getGridList.
            keyword = arg0;
            pageNum = 1;
            getGridList();
            // Returning false leaves the SearchView's own handling in place.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String arg0) {
            keyword = arg0;
            pageNum = 1;
            getGridList();
            return false;
        }
    };

    private void getGridList(){
        // No request is sent for an empty keyword. Any reply still pending for the old keyword is
        // dropped by the staleness check, because keyword has changed.
        if(keyword==null || keyword.equals("")){
            adapter.clearDataList();
            listSwipeRefreshWidget.setRefreshing(false);
        }else {
            listSwipeRefreshWidget.setRefreshing(true);
            // Names and values are parallel arrays paired by index; BaseAsyncTask folds each pair
            // into one JSON object.
            String[] params = new String[]{
                    "pdaType",
                    "wgName",
                    "pageNum",
                    "pageSize"};
            String[] paramValues = new String[]{
                    "11",
                    keyword,
                    Integer.toString(pageNum),
                    Integer.toString(pageSize)};
            String[] method = new String[]{"getWgListByWgName"};
            // Captured at send time so the callback can tell whether the user has since changed
            // the keyword or the page.
            final String requestKeyword = keyword;
            final int requestPage = pageNum;
            // A new search starts out assuming more pages exist.
            if (requestPage == 1) {
                hasMore = true;
            }

            BaseAsyncTask<GridMapSearchBean> baseAsyncTask = new BaseAsyncTask<>(this, GridMapSearchBean.class, new IBaseAsyncTaskListener<GridMapSearchBean>() {
                @Override
                public void onGetResult(GridMapSearchBean jsonResult, BaseAsyncTaskMsg msgResult) {
                    // A stale reply is ignored and leaves the spinner untouched. For example, a
                    // page-1 reply for "ab" that arrives after the user typed "abc" is dropped.
                    if (!requestKeyword.equals(keyword) || requestPage != pageNum) {
                        return;
                    }
                    boolean loaded = false;
                    if (msgResult == BaseAsyncTaskMsg.SUCCEED) {
                        // A result of "0" loads nothing and shows no toast; the page rollback
                        // below still applies.
                        if ("0".equals(jsonResult.getResult())) {
                        } else {
                            dataList = jsonResult.getContent();
                            if (dataList != null && dataList.size() > 0 ) {
                                // Page 1 clears the rows first; later pages are passed to
                                // setDataList without clearing.
                                if(requestPage == 1){
                                    adapter.clearDataList();
                                }
                                 adapter.setDataList(dataList);
                                loaded = true;
                            } else {
                                // Empty content shows a toast, keeps the current rows and marks
                                // the end of the list.
                                if (requestPage > 1) {
                                    hasMore = false;
                                }
                                // The toast appears for empty content on any page, and the
                                // existing rows stay.
                                ToastUtils.showShort(GridMapSearchActivity.this, "没有找到符合的网格");
                            }
                        }
                    }
                    // Every outcome that loads nothing on a later page steps pageNum back, so the
                    // next idle scroll retries that page. For example, a failed page 3 leaves
                    // pageNum at 2, and the next scroll raises it to 3 again.
                    if (!loaded && requestPage > 1) {
                        pageNum = requestPage - 1;
                    }
                    // Every non-stale outcome stops the spinner, which lets scroll paging and
                    // refresh run again.
                    listSwipeRefreshWidget.setRefreshing(false);
                }
            });
            // BaseAsyncTask expects the three arrays in this order: names, values, then the method
            // name.
            baseAsyncTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR, new String[][]{params, paramValues, method});
        }
    }
}
