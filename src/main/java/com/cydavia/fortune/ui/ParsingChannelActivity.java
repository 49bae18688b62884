/*
 * Shows the videos of one YouTube channel as a list that grows page by page. onCreate picks the
 * channel ID and title from Common using the intent's "type" and "position", builds the
 * RecyclerView over mData, and starts getChannelVideo. That method fetches the first page on a
 * worker thread, keeps the next-page token in mNextUrl and hands the rows to updateUI. When the
 * user scrolls to the bottom with a token left and no load running, mLockRefresh is raised and
 * getListMore reads the next page with the same mExtractor. Progress, toasts and list changes are
 * posted to the UI thread.
 */
package com.cydavia.fortune.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydavia.fortune.Common;
import com.cydavia.fortune.R;
import com.cydavia.fortune.entity.ManageData;
import com.cydavia.fortune.support.CLog;
import com.cydavia.fortune.support.YTUtils;
import com.cydavia.fortune.ui.adapter.CommonAdapter;

import java.util.ArrayList;

import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.ServiceList;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeChannelExtractor;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

public class ParsingChannelActivity extends Activity
{
	// 아이템 목록
	private ArrayList<ManageData> mData = new ArrayList<>();

	protected RecyclerView mRecyclerView;
	protected RecyclerView.LayoutManager mLayoutManager;
	protected CommonAdapter mAdapter;
	private ProgressBar mProgress = null;
	/**
	 * Set while a next-page load runs, so repeated bottom-of-list scroll events start only one
	 * getListMore; it is mirrored into the adapter through setLock.
	 */
	private boolean mLockRefresh = false;
	private String mChannel = null;
	private YoutubeChannelExtractor mExtractor;
	/**
	 * Token for the page after the last one loaded; it is null before the first page arrives and
	 * after the last page, and a null token stops further loads.
	 */
	private Page mNextUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.parsing_channel_activity);

		int position = getIntent().getIntExtra("position", 0);
		int type = getIntent().getIntExtra("type", 0);
		// Type 0 reads the first pair of parallel ID and name arrays, and any other value reads
		// the second pair; position must be a valid index into the chosen pair.
		if(type == 0) {
			mChannel = Common.ETC_CHANNEL_ID[position];
			((TextView) findViewById(R.id.tvTitle)).setText(Common.ETC_CHANNEL_NAME[position]);
		}else{
			mChannel = Common.ETC_CHANNEL_ID2[position];
			((TextView) findViewById(R.id.tvTitle)).setText(Common.ETC_CHANNEL_NAME2[position]);
		}

		mProgress = findViewById(R.id.pb_loading);

		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mRecyclerView = findViewById(R.id.recyclerView);
		// 라인 구분선.
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		itemDecoration.setDrawable(getResources().getDrawable(R.drawable.recyclerview_divider));
		mRecyclerView.addItemDecoration(itemDecoration);

		// 레이아웃 매니저 설정.
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);

		// RecyclerView 어댑터 설정
		mAdapter = new CommonAdapter(this, mData, 0);
		mRecyclerView.setAdapter(mAdapter);

		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// The top check comes first, so a list short enough to fit on screen, which cannot
				// scroll either way, is treated as the top and never asks for more.
				if (!recyclerView.canScrollVertically(-1)) {
					CLog.d("JEH", "Top of list");
				} else if (!recyclerView.canScrollVertically(1)) {
					// 마지막
					CLog.d("JEH", "End of list");
					// The lock is set here on the UI thread before the worker starts, so later
					// scroll events see it at once.
					if(mNextUrl != null && !mLockRefresh) {
						mLockRefresh = true;
						mAdapter.setLock(mLockRefresh);
						getListMore();
					}
				} else {
					CLog.d("JEH", "idle");
				}
			}
		});
		getChannelVideo(mChannel);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(0, 0);
	}

	private void updateUI(final ArrayList<ManageData> items)
	{
		// The worker threads collect a page's items, and mData takes them on the UI thread just
		// before the adapter is told.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				mData.addAll(items);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void showErroToast()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				Toast.makeText(ParsingChannelActivity.this, "로딩 오류 발생. 다시 시도해 주세요", Toast.LENGTH_LONG).show();
			}
		});
	}

	private void showProgress()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mProgress.setVisibility(View.VISIBLE);
			}
		});
	}

	private void hideProgress()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mProgress.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The extractor created here is kept in mExtractor because getListMore reuses it, and
	 * getListMore can only be reached after this method has set mNextUrl.
	 */
	private void getChannelVideo(final String channel)
	{
		showProgress();
		new Thread(new Runnable()
		{
			@Override
			public void run() {
				try {
					mExtractor = (YoutubeChannelExtractor) ServiceList.YouTube.getChannelExtractor("https://www.youtube.com/channel/" + channel);
					mExtractor.fetchPage();
					ListExtractor.InfoItemsPage<StreamInfoItem> list = mExtractor.getInitialPage();

					if(list.hasNextPage()) {
						mNextUrl = list.getNextPage();
					}else{
						mNextUrl = null;
					}
					ArrayList<ManageData> items = new ArrayList<>();
					int cnt = list.getItems().size();
					for (int i = 0; i < cnt; i++) {
						StreamInfoItem si = list.getItems().get(i);
						String thumbUrl = si.getThumbnailUrl();
						String videoUrl = si.getUrl();
						// "watch?v=" 뒤의 동영상 ID 추출
						int start = videoUrl.indexOf("watch?v=") + 8;
						String vid = videoUrl.substring(start);
						String title = si.getName();
						String date = si.getTextualUploadDate();
						if (date == null) date = "";
						String viewCnt = YTUtils.getViewCnt(si.getViewCount());
						long time = si.getDuration();
						// The duration in seconds becomes clock text, e.g. 125 gives "02:05".
						String du = DateUtils.formatElapsedTime(time);
						String username = si.getUploaderName();
						// Both trailing flags start as "N" for every row built from a channel
						// page.
						ManageData md = new ManageData(thumbUrl, vid, title, date, viewCnt, du, username, "N", "N");
						items.add(md);
					}
					// Both calls post to the UI thread in this order, so the spinner is hidden
					// before the rows are added.
					hideProgress();
					updateUI(items);
				} catch (Exception e)
				{
					e.printStackTrace();
					hideProgress();
					// On any failure no rows are added; the list stays as it was and only a toast
					// is shown.
					showErroToast();
				}
			}
		}).start();
	}

	private void getListMore()
	{
		showProgress();
		new Thread(new Runnable()
		{
			@Override
			public void run() {
				try {
					// mNextUrl is overwritten right after this read, so each call advances by one
					// page, and its rows are appended to mData rather than replacing it.
					ListExtractor.InfoItemsPage<StreamInfoItem> list = mExtractor.getPage(mNextUrl);
					if(list.hasNextPage()) {
						mNextUrl = list.getNextPage();
					}else{
						mNextUrl = null;
					}
					ArrayList<ManageData> items = new ArrayList<>();
					int cnt = list.getItems().size();
					for (int i = 0; i < cnt; i++) {
						StreamInfoItem si = list.getItems().get(i);
						String thumbUrl = si.getThumbnailUrl();
						String videoUrl = si.getUrl();
						// "watch?v=" 뒤의 동영상 ID 추출
						int start = videoUrl.indexOf("watch?v=") + 8;
						String vid = videoUrl.substring(start);
						String title = si.getName();
						String date = si.getTextualUploadDate();
						if (date == null) date = "";
						String viewCnt = YTUtils.getViewCnt(si.getViewCount());
						long time = si.getDuration();
						String du = DateUtils.formatElapsedTime(time);
						String userName = si.getUploaderName();
						ManageData md = new ManageData(thumbUrl, vid, title, date, viewCnt, du, userName, "N", "N");
						items.add(md);
					}
					// The lock is released only after the page is read. The catch branch releases it
					// too, so the next scroll to the bottom can retry.
					mLockRefresh = false;
					mAdapter.setLock(mLockRefresh);
					hideProgress();
					updateUI(items);
				} catch (Exception e) {
					e.printStackTrace();
					// 다시 시도할 수 있도록 잠금 해제
					mLockRefresh = false;
					mAdapter.setLock(mLockRefresh);
					hideProgress();
					showErroToast();
				}
			}
		}).start();
	}
}
