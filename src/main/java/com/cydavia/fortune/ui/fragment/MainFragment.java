/*
 * Shows a list of ManageData rows passed in through the fragment arguments, using the same
 * vertical, divided RecyclerView setup as the favorites screen. onCreateView builds the list,
 * restores the layout type saved under "layoutManager", binds a CommonAdapter to mData, and fills
 * mData from the "mData" parcelable list in the arguments. A scroll listener logs whether the list
 * has stopped at the top, at the end, or in between. loadData only logs, and favorLoad has an
 * empty body, so the arguments are the only source of rows.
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
import android.widget.ProgressBar;

import com.cydavia.fortune.Common;
import com.cydavia.fortune.R;
import com.cydavia.fortune.entity.ManageData;
import com.cydavia.fortune.support.CLog;
import com.cydavia.fortune.ui.adapter.CommonAdapter;

import java.util.ArrayList;

public class MainFragment extends BaseFragment {
  protected RecyclerView mRecyclerView;
  protected CommonAdapter mAdapter;
  protected RecyclerView.LayoutManager mLayoutManager;
  protected LayoutManagerType mCurrentLayoutManagerType;
  /**
   * This list is shared with the adapter and filled in place from the arguments. It must keep the
   * same instance for the adapter to see the rows.
   */
  private ArrayList<ManageData> mData = new ArrayList<ManageData>();

  private enum LayoutManagerType {
    GRID_LAYOUT_MANAGER,
    LINEAR_LAYOUT_MANAGER
  }

  public MainFragment() {
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    CLog.d("#############MainFragment onCreate call#################");

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    CLog.d("#############MainFragment onCreateView call#################");

    View rootView = inflater.inflate(R.layout.main_fragment, container, false);
    ProgressBar bar = rootView.findViewById(R.id.pb_loading);

    mRecyclerView = rootView.findViewById(R.id.recyclerView);

    //line 추가
    DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
    itemDecoration.setDrawable(getResources().getDrawable(R.drawable.recyclerview_divider));
    mRecyclerView.addItemDecoration(itemDecoration);

    mLayoutManager = new LinearLayoutManager(getActivity());
    mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

    if (savedInstanceState != null) {
      // Restore saved layout manager type.
      mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState.getSerializable("layoutManager");
    }
    // No layout manager is attached yet, so the scroll position restored here is 0.
    setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

    // A new adapter is built on each onCreateView, and it points at the same mData list.
    mAdapter = new CommonAdapter(getActivity(), mData, 0);
    mRecyclerView.setAdapter(mAdapter);

    // Reacts only when the scroll state changes, not on every pixel of movement.
    mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The top is tested first. A list too short to scroll therefore logs "Top of list" and
        // never "End of list".
        if (!recyclerView.canScrollVertically(-1)) {
          CLog.d("JEH","Top of list");
        } else if (!recyclerView.canScrollVertically(1)) {
          CLog.d("JEH","End of list");
        } else {
          CLog.d("JEH","idle");
        }
      }
    });

    // favorLoad has an empty body, so this call leaves mData unchanged.
    favorLoad();

    if( getArguments() != null ){
      // If the "mData" key is absent, the lookup yields null and addAll throws
      // NullPointerException. The rows replace those of an earlier view of this fragment, before
      // the view is first laid out, so the adapter sees them on its first pass.
      ArrayList<ManageData> list = getArguments().getParcelableArrayList("mData");
      mData.clear();
      mData.addAll(list);
    }

    return rootView;
  }

  /**
   * Set RecyclerView's LayoutManager to the one given.
   *
   * @param layoutManagerType Type of layout manager to switch to.
   */
  public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
    int scrollPosition = 0;

    // If a layout manager has already been set, get current scroll position.
    if (mRecyclerView.getLayoutManager() != null) {
      // Both manager types extend LinearLayoutManager, so this cast holds for either one.
      scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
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
    // Carries the first fully visible item over to the new manager. For example, item 4 stays in
    // view after switching to the two-column grid.
    mRecyclerView.scrollToPosition(scrollPosition);
  }


  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    // Stored under the same key that onCreateView reads when it restores state.
    savedInstanceState.putSerializable("layoutManager", mCurrentLayoutManagerType);
    super.onSaveInstanceState(savedInstanceState);
  }

  public void onStart() {
    super.onStart();

    CLog.d("#############onStart call#################");
  }

  @Override
  public void onResume() {
    super.onResume();

    CLog.d("#############onResume call#################");
  }

  @Override
  public CharSequence getTitle(int position) {
    // Looks up the title for position in the name array chosen by Common.APPTYPE. An out-of-range
    // position throws ArrayIndexOutOfBoundsException.
    switch (Common.APPTYPE) {
      case 0:
        return Common.CHANNEL_NAME1[position];
      case 1:
        return Common.CHANNEL_NAME2[position];
      case 2:
        return Common.CHANNEL_NAME3[position];
      case 3:
        return Common.CHANNEL_NAME4[position];
      default:
        // Any other APPTYPE value gives this fixed string, whatever the position.
        return "키즈&토이";
    }
  }

  @Override
  public void loadData(Context context, int type) {
    // Only logs the type. The rows shown here do not change when this is called.
    CLog.d("####################loadData " + type + "####################");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  private void favorLoad() {

  }

  /**
   * Always returns null, whatever the keyword.
   */
  public ArrayList<ManageData> getSearchData(String keyWord){
    return null;
  }

}
