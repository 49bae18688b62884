/*
 * Shows a local SQLite favorites table as a vertical RecyclerView list with divider lines.
 * onCreateView builds the list, restores the layout type saved by onSaveInstanceState under the
 * "layoutManager" key, and binds a CommonAdapter to mData. When loadData is called, favorLoad
 * refills mData from the database and updateUI tells the adapter to redraw on the UI thread. The
 * adapter and the loaders share the one mData list, so onCreateView must run before loadData,
 * because updateUI uses mAdapter.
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
import com.cydavia.fortune.support.SqliteQuery;
import com.cydavia.fortune.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class FavorFragment extends BaseFragment {
  protected RecyclerView mRecyclerView;
  protected CommonAdapter mAdapter;
  protected RecyclerView.LayoutManager mLayoutManager;
  /**
   * The type applied last; it is written into the saved-state Bundle so a recreated view uses the
   * same layout.
   */
  protected LayoutManagerType mCurrentLayoutManagerType;
  /**
   * The same list object is handed to the adapter, and favorLoad changes it in place. Reassigning
   * the field would leave the adapter showing the old list.
   */
  private ArrayList<ManageData> mData = new ArrayList<ManageData>();

  private enum LayoutManagerType {
    GRID_LAYOUT_MANAGER,
    LINEAR_LAYOUT_MANAGER
  }

  public FavorFragment() {
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    CLog.d("#############MainFragment onCreate call#################");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    CLog.d("#############MainFragment onCreateView call#################");

    View rootView = inflater.inflate(R.layout.favor_fragment, container, false);
    ProgressBar bar = rootView.findViewById(R.id.pb_loading);

    mRecyclerView = rootView.findViewById(R.id.recyclerView);

    //line 추가
    DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
    itemDecoration.setDrawable(getResources().getDrawable(R.drawable.recyclerview_divider));
    mRecyclerView.addItemDecoration(itemDecoration);

    // setRecyclerViewLayoutManager below replaces this manager. The RecyclerView has none attached
    // yet, so the scroll position it restores is 0.
    mLayoutManager = new LinearLayoutManager(getActivity());
    mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

    if (savedInstanceState != null) {
      // Restore saved layout manager type.
      mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState.getSerializable("layoutManager");
    }
    setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

    mAdapter = new CommonAdapter(getActivity(), mData, 0);
    mRecyclerView.setAdapter(mAdapter);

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
      // The cast works for both types, because GridLayoutManager extends LinearLayoutManager.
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
    // Keeps the first fully visible item in view across a switch. For example, if item 7 was first
    // in the linear list, the grid scrolls to item 7.
    mRecyclerView.scrollToPosition(scrollPosition);
  }


  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    // Enum constants are Serializable, so the type can go into the Bundle directly.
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
    // Chooses a name array by Common.APPTYPE and indexes it by position. A position outside that
    // array throws ArrayIndexOutOfBoundsException.
    switch (Common.APPTYPE) {
      case 0:
        return Common.CHANNEL_NAME1[position];
      case 1:
        return Common.CHANNEL_NAME2[position];
      case 2:
        return Common.CHANNEL_NAME3[position];
      case 3:
        return Common.CHANNEL_NAME4[position];
      // Any other APPTYPE value returns a fixed string, whatever the position.
      default:
        return "키즈&토이";
    }
  }

  @Override
  public void loadData(Context context, int type) {
    CLog.d("####################loadData " + type + "####################");
    // The type argument is only logged. Every call reloads the whole table.
    favorLoad();
  }

  /**
   * Always returns null.
   */
  public ArrayList<ManageData> getSearchData(String keyWord){
    return null;
  }

  private void favorLoad() {
    // Clearing first means repeated loads replace rows instead of appending duplicates.
    mData.clear();

    // Opens the named database file in the activity's context, so getActivity() must not be null
    // here.
    SqliteQuery sq = new SqliteQuery(getActivity(), "ganseok5st.db");
    ArrayList<HashMap> list = sq.favorSelect("");

    for (int i = 0; i < list.size(); i++) {
      HashMap hashMap = list.get(i);
      // The map values are cast to String, so a non-String value under any of these keys throws
      // ClassCastException. The last two arguments are the fixed values "Y" and "E" for every row.
      ManageData data = new ManageData((String) hashMap.get("thumbUrl") , (String) hashMap.get("videoId"), (String) hashMap.get("title"), (String) hashMap.get("date"), (String) hashMap.get("hits"), (String) hashMap.get("playTime"), (String) hashMap.get("author"), "Y", "E");
      mData.add(data);
    }

    // Only the list contents change here, so the adapter must be notified for them to appear.
    updateUI();
  }

  private void updateUI() {
    // Posting to the UI thread lets favorLoad be called from a background thread, while the
    // adapter is still notified on the thread that owns the view.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mAdapter.notifyDataSetChanged();
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

}
