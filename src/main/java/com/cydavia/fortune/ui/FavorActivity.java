/*
 * Shows every stored favourite: onCreate reads the whole favor table of ganseok5st.db once, wraps
 * each row in a ManageData and hands the list to a FavorAdapter on a vertical RecyclerView with
 * dividers, while the back arrow acts like the back key.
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
import com.cydavia.fortune.support.SqliteQuery;
import com.cydavia.fortune.ui.adapter.FavorAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The library: every stored favourite. Its star removes the row, a row opens the player.
 */
public class FavorActivity extends Activity {
	private ArrayList<ManageData> mData = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favor_activity);

		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The empty keyword matches every title, so all favourites arrive in the order they were
		// stored; this read happens only in onCreate, so the list is not reread while the screen
		// stays open.
		for (HashMap row : new SqliteQuery(this, "ganseok5st.db").favorSelect("")) {
			mData.add(new ManageData((String) row.get("thumbUrl"), (String) row.get("videoId"), (String) row.get("title"), (String) row.get("date"), (String) row.get("hits"), (String) row.get("playTime"), (String) row.get("author"), "Y", "E"));
		}

		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(new FavorAdapter(this, mData, 1));
	}
}
