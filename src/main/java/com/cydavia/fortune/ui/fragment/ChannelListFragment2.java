/*
 * Lists four fixed channel entries in a RecyclerView with dividers between rows, using a
 * ChannelListAdapter built with type 1. The chosen kind of layout manager survives recreation
 * through the saved instance state. getTitle reads the same Common.CHANNEL_NAME1 array that
 * ChannelListFragment uses, and getSearchData always returns the one list field, which stays
 * empty.
 */
package com.cydavia.fortune.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavia.fortune.Common;
import com.cydavia.fortune.R;
import com.cydavia.fortune.entity.ChannelListData;
import com.cydavia.fortune.entity.ManageData;
import com.cydavia.fortune.support.CLog;
import com.cydavia.fortune.ui.adapter.ChannelListAdapter;

import java.util.ArrayList;

public class ChannelListFragment2 extends BaseFragment{

    protected RecyclerView mRecyclerView;
    protected ChannelListAdapter mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected LayoutManagerType mCurrentLayoutManagerType;

    /**
     * Lives as long as the fragment instance, so it outlasts each view that onCreateView builds.
     */
    private ArrayList<ChannelListData> mData = new ArrayList<>();
    private ArrayList<ManageData> mSearchResult = new ArrayList<>();

    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    public ChannelListFragment2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLog.d("#############onCreate call#################");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CLog.d("#############onCreateView call#################");
        View rootView = inflater.inflate(R.layout.list_fragment, container, false);

        mRecyclerView = rootView.findViewById(R.id.recyclerView);

        // add a divider after each item for more clarity
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.recyclerview_divider));
        mRecyclerView.addItemDecoration(itemDecoration);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        // When the view is recreated, the layout manager kind stored by onSaveInstanceState
        // replaces the linear default.
        if (savedInstanceState != null) {
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable("layoutManager");
        }
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        // Only an empty list is filled, so rebuilding the view on the same instance keeps exactly
        // four entries.
        if(mData.size() == 0) {

            ChannelListData data = new ChannelListData("한국경제TV","", R.mipmap.channel2_list1);
            mData.add(data);

            data = new ChannelListData("매일경제TV","", R.mipmap.channel2_list2);
            mData.add(data);

            data = new ChannelListData("MTN 머니투데이방송","", R.mipmap.channel2_list3);
            mData.add(data);

            data = new ChannelListData("서울경제TV","", R.mipmap.channel2_list4);
            mData.add(data);

        }

        // specify an adapter
        mAdapter = new ChannelListAdapter(getActivity(), mData, 1);
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }

    /**
     * Replaces the layout manager while keeping the first fully visible item in view; the cast
     * works for grid managers too, since GridLayoutManager is a LinearLayoutManager. The first
     * call from onCreateView finds no manager set on the RecyclerView and so scrolls to 0.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getActivity(), 2);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;

            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;

            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes the enum under the "layoutManager" key that onCreateView reads back.
        savedInstanceState.putSerializable("layoutManager", mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        CLog.d("#############onStart call#################");
    }

    @Override
    public void onResume() {
        super.onResume();
        CLog.d("#############onResume call#################");
    }

    /**
     * Any APPTYPE other than 0 yields one fixed title; otherwise position must be a valid index
     * into Common.CHANNEL_NAME1.
     */
    @Override
    public CharSequence getTitle(int position) {
        if ( Common.APPTYPE != 0)
            return "여행튜버";
        else
            return Common.CHANNEL_NAME1 [position];
    }

    /**
     * The keyword is not used; the same list that this class never fills comes back on every call.
     */
    @Override
    public ArrayList<ManageData> getSearchData(String searchKeyWord) {
        return mSearchResult;
    }

    @Override
    public void loadData(final Context itemsContext, final int option){

    }

}
