/*
 * Shows a fixed list of nine channel entries in a RecyclerView with a divider between rows,
 * through a ChannelListAdapter created with type 0. The kind of layout manager, linear or
 * two-column grid, is saved in the instance state and applied again when the view is rebuilt.
 * getTitle picks the tab title from Common, and getSearchData returns the same list on every call,
 * which nothing here fills.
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

public class ChannelListFragment extends BaseFragment {

    protected RecyclerView mRecyclerView;
    protected ChannelListAdapter mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected LayoutManagerType mCurrentLayoutManagerType;

    /**
     * Held by the fragment rather than by its view, so the list survives onCreateView running
     * again on the same instance.
     */
    private ArrayList<ChannelListData> mData = new ArrayList<>();
    private ArrayList<ManageData> mSearchResult = new ArrayList<>();

    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    public ChannelListFragment() {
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

        // A rebuilt view gets back the kind of layout manager chosen before, read from the key
        // that onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable("layoutManager");
        }
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        // Filled only when empty, so a second onCreateView on the same instance does not add the
        // nine entries again.
        if(mData.size() == 0) {

            ChannelListData data = new ChannelListData("KBS뉴스","", R.mipmap.channel_list1);
            mData.add(data);

            data = new ChannelListData("MBC뉴스","", R.mipmap.channel_list2);
            mData.add(data);

            data = new ChannelListData("SBS뉴스","", R.mipmap.channel_list3);
            mData.add(data);

            data = new ChannelListData("JTBC뉴스","", R.mipmap.channel_list4);
            mData.add(data);

            data = new ChannelListData("YTN뉴스","", R.mipmap.channel_list5);
            mData.add(data);

            data = new ChannelListData("연합뉴스","", R.mipmap.channel_list6);
            mData.add(data);

            data = new ChannelListData("채널A뉴스","", R.mipmap.channel_list7);
            mData.add(data);

            data = new ChannelListData("TV조선","", R.mipmap.channel_list8);
            mData.add(data);

            data = new ChannelListData("MBN뉴스","", R.mipmap.channel_list9);
            mData.add(data);

        }

        // specify an adapter
        mAdapter = new ChannelListAdapter(getActivity(), mData, 0);
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }

    /**
     * Swaps the RecyclerView's layout manager and scrolls back to the first fully visible item.
     * The cast holds for both kinds because GridLayoutManager extends LinearLayoutManager. On the
     * first call from onCreateView the RecyclerView has no manager yet, since mLayoutManager was
     * only stored in the field, so the scroll position stays 0.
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
        // Enum values are Serializable, so the current type goes straight into the bundle for
        // onCreateView to restore.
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
     * An APPTYPE other than 0 returns one fixed title. With 0, position indexes
     * Common.CHANNEL_NAME1 and must lie within that array.
     */
    @Override
    public CharSequence getTitle(int position) {
        if (Common.APPTYPE != 0)
            return "여행튜버";
        else
            return Common.CHANNEL_NAME1[position];
    }

    /**
     * Ignores the keyword and returns the same list every time; nothing in this class adds to it.
     */
    @Override
    public ArrayList<ManageData> getSearchData(String searchKeyWord) {
        return mSearchResult;
    }

    @Override
    public void loadData(final Context itemsContext, final int option){

    }

}
