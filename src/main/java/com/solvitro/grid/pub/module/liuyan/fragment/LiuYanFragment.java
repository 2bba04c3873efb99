/*
 * Shows a paged list of comments filtered by listType, with pull-to-refresh and load-more on
 * scrolling to the end. onCreateView finds the views and attaches the adapter, then wires the
 * refresh and scroll listeners and starts loading page 1. getLiuYanList sets loading and runs
 * LiuYanListTask on the shared executor, and the task reports back through showdata. The fields
 * pageNum, loading and refreshPending are shared by the two listeners and that callback: a refresh
 * during a load is deferred, page 1 replaces the rows, later pages append, and a failed page is
 * rolled back.
 */
package com.solvitro.grid.pub.module.liuyan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.asynctask.LiuYanListTask;
import com.solvitro.grid.pub.module.liuyan.adapter.LiuYanAdapter;
import com.solvitro.grid.pub.module.liuyan.bean.LiuYanList;
import com.solvitro.grid.pub.ywtng.R;

public class LiuYanFragment extends Fragment implements LiuYanListTask.onGetLiuYanListFinishedListener{

    private RecyclerView listrv;
    private SwipeRefreshLayout listSwipeRefreshWidget;
    private LinearLayoutManager listLayoutManager;
    private LiuYanAdapter adapter;
    /**
     * Rows requested per page; also the minimum row count before scrolling to the end may request
     * another page.
     */
    private int pageSize=20;
    private int pageNum = 1;
    /**
     * True from getLiuYanList until showdata runs; it blocks load-more and defers pull-to-refresh.
     */
    private boolean loading = false;
    /**
     * Set when the user pulls to refresh while a load is running; showdata then drops that load's
     * result and starts page 1 again.
     */
    private boolean refreshPending = false;
    private LiuYanList liuyanList = new LiuYanList();
    /**
     * Last visible adapter position, updated on every scroll and checked when scrolling stops.
     */
    private int visibleLastIndex = 0;
    private String listType = "";
    /**
     * Stores param1 under "listType" in the arguments, which onCreate reads back.
     */
    public static LiuYanFragment newInstance(String param1) {
        LiuYanFragment fragment = new LiuYanFragment();
        Bundle args = new Bundle();
        args.putString("listType", param1);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            // Falls back to "" when the argument is absent.
            listType = bundle.getString("listType","");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.liuyan_list_base, null);
        setViewId(view);
        setViewListener();
        return view;
    }
    private void setViewListener() {
        refresh_list();
    }
    private void refresh_list() {
        listSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starting a second task here would let the two results race, so the request is
                // remembered and replayed in showdata.
                if (loading) {
                    refreshPending = true;
                    return;
                }
                pageNum = 1;
                getLiuYanList();
            }
        });
        // Draws the spinner from offset 0 down to 24dp, converted to pixels for this screen.
        listSwipeRefreshWidget.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        // The spinner is shown now because the first load starts at the end of this method.
        listSwipeRefreshWidget.setRefreshing(true);


        listrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped, the last row is visible,
                // there are at least pageSize rows and nothing is loading. Example: 20 rows with
                // position 19 visible gives 19 + 1 == 20 and 20 >= 20, so page 2 is requested; a
                // first page of 15 rows never reaches the threshold.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleLastIndex + 1 == adapter.getItemCount()
                        && visibleLastIndex + 1 >= pageSize && !loading) {
                    pageNum += 1;
                    listSwipeRefreshWidget.setRefreshing(true);
                    getLiuYanList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleLastIndex = listLayoutManager.findLastVisibleItemPosition();
                // Pull-to-refresh is enabled only while the first row is fully visible, so pulling
                // down mid-list scrolls instead of refreshing.
                listSwipeRefreshWidget.setEnabled(listLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        // Initial load, started only after both listeners are attached.
        pageNum = 1;
        getLiuYanList();
    }
    private void setViewId(View view){
        listrv= (RecyclerView) view.findViewById(R.id.list_recyclerview);
        listSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.list_swipe_refresh_widget);
        listLayoutManager = new LinearLayoutManager(getActivity());
        setupListRecyclerView(listrv);
    }
    private void setupListRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(listLayoutManager);
        adapter = new LiuYanAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }
    private void getLiuYanList(){
        loading = true;
        // Passes this fragment as the listener, so the result comes back through showdata.
        LiuYanListTask consulttask = new LiuYanListTask(this, pageNum, pageSize,listType);
        consulttask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }
    @Override
    public void showdata(LiuYanList liuyanList) {
        loading = false;
        // The result belongs to the load that was running when refresh was pulled, so it is
        // discarded and page 1 is fetched instead; the spinner stays on for that reload.
        if (refreshPending) {
            refreshPending = false;
            pageNum = 1;
            getLiuYanList();
            return;
        }
        if(liuyanList!=null){
            // Page 1 replaces the list; any later page is appended after the rows already shown.
            if(pageNum==1){
                adapter.clearDataList();
            }
            if(liuyanList.getRows()!=null){
                adapter.setDataList(liuyanList.getRows());
            }
        } else if (pageNum > 1) {
            pageNum -= 1;
        }
        listSwipeRefreshWidget.setRefreshing(false);    }
}
