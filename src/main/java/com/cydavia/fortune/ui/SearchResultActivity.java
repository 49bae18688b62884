/*
 * Shows a ready-made list of ManageData rows, taken from the launching intent's "list" extra, in a
 * FavorAdapter with plain dividers; nothing is fetched or reloaded here.
 */
package com.cydavia.fortune.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydavia.fortune.R;
import com.cydavia.fortune.entity.ManageData;
import com.cydavia.fortune.ui.adapter.FavorAdapter;

import java.util.ArrayList;

public class SearchResultActivity extends Activity
{
	// 아이템 목록
	private ArrayList<ManageData> mData;

	protected RecyclerView mRecyclerView;
	protected RecyclerView.LayoutManager mLayoutManager;
	protected FavorAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getParcelableArrayListExtra returns null when the intent carries no "list" extra, and
		// that value goes to the adapter as is.
		mData = getIntent().getParcelableArrayListExtra("list");
		setContentView(R.layout.search_result_activity);

		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mRecyclerView = findViewById(R.id.recyclerView);
		// 라인 구분선.
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		mRecyclerView.addItemDecoration(itemDecoration);

		// 레이아웃 매니저 설정.
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);

		// RecyclerView 어댑터 설정
		mAdapter = new FavorAdapter(this, mData, 0);
		mRecyclerView.setAdapter(mAdapter);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onBackPressed()
	{
		// Passing 0, 0 removes the exit animation; the back icon routes here too, so both ways
		// close the screen the same way.
		finish();
		overridePendingTransition(0, 0);
	}
}
