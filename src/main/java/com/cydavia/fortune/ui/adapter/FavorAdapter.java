/*
 * Shows favourite video rows with the same layout and binding as the main list. A row tap opens
 * VideoViewActivity with the whole list and the tapped index. A tap on the favourite icon always
 * unsets the item: it sets the flag to "N" and deletes the video id from SQLite. When the type is
 * 1, the item is also removed from the shared list and every row is rebound, so the row
 * disappears. With any other type the flag changes but no rebind is requested, so the icon keeps
 * its drawable until that row is bound again.
 */
package com.cydavia.fortune.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydavia.fortune.R;
import com.cydavia.fortune.entity.ManageData;
import com.cydavia.fortune.support.SqliteQuery;
import com.cydavia.fortune.ui.VideoViewActivity;

import java.util.ArrayList;

public class FavorAdapter extends RecyclerView.Adapter<FavorAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ManageData> mDataSet;
    /**
     * Used only in the favourite tap, to decide whether the unset item is also removed from the
     * list and the rows are redrawn.
     */
    private int mType;

    public FavorAdapter(Context context, ArrayList dataSet, int type) {
        mContext = context;
        mDataSet = dataSet;
        mType = type;
    }

    // 빈 ViewHolder생성할 때 Layout inflate 한다.
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View adapterLayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_row_item, viewGroup, false);
        return new ViewHolder(adapterLayout);
    }

    // Bind 함수를 만들어서 childViewHolder에 변수 할당 처리
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ManageData item = mDataSet.get(position);

        holder.getTvTitle().setText(item.getTitle());
        holder.getTvDate().setText(item.getDate());
        holder.getTvHits().setText(item.getHits());
        holder.getTvPlayTime().setText(item.getPlayTime());
        holder.getTvAuthor().setText(item.getAuthor());

        // 썸네일은 URL로 Glide를 통해 불러온다.
        Glide.with(mContext).load(item.getThumbUrl()).into(holder.getIvThumb());

        // getFavor() must not be null; any value other than "Y" shows the off icon.
        if (item.getFavor().equals("Y")) {
            holder.getIvFavor().setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.favo_on));
        } else {
            holder.getIvFavor().setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.favo));
        }

        // Hidden on every bind and never made visible in this adapter.
        holder.getIvAddList().setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;
        private final TextView tvDate;
        private final ImageView ivThumb;
        private final ImageView ivFavor;
        private final ImageView ivAddList;
        private final TextView tvHits;
        private final TextView tvPlayTime;
        private final TextView tvAuthor;

        public ViewHolder(View view) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap before the rows are laid out again after a removal is dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Intent listIntent = new Intent(mContext, VideoViewActivity.class);
                    listIntent.putExtra("position", getAdapterPosition());
                    listIntent.putExtra("list", mDataSet);
                    mContext.startActivity(listIntent);
                }
            });

            tvTitle = view.findViewById(R.id.title);
            tvDate = view.findViewById(R.id.date);
            ivThumb = view.findViewById(R.id.thumb);
            tvHits = view.findViewById(R.id.tvHits);
            tvPlayTime = view.findViewById(R.id.tvPlayTime);
            tvAuthor = view.findViewById(R.id.tvAuthor);
            ivFavor = view.findViewById(R.id.ivFavor);
            ivFavor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // There is no toggle here: even an item already at "N" is set to "N" again and
                    // favorDelete is still called.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    SqliteQuery query = new SqliteQuery(mContext, "ganseok5st.db");
                    mDataSet.get(getAdapterPosition()).setFavor("N");
                    query.favorDelete(mDataSet.get(getAdapterPosition()).getVideoId());

                    if (mType == 1) {
                        // Later items shift down by one, for example removing index 2 of 5 leaves
                        // 4 items, and the one that was at 3 is now at 2. The full rebind makes
                        // each holder show the item now at its position.
                        mDataSet.remove(getAdapterPosition());
                        // 라이브러리에서 즐겨찾기 헤제하면 모두 새로 그려야됨.
                        notifyDataSetChanged();
                        // The toast appears only on the type 1 path, after the row has been
                        // removed.
                        Toast.makeText(mContext, "Deleted from library.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            ivAddList = view.findViewById(R.id.ivAddList);
        }

        public TextView getTvTitle() { return tvTitle; }
        public TextView getTvDate() { return tvDate; }
        public ImageView getIvThumb() { return ivThumb; }
        public ImageView getIvFavor() { return ivFavor; }
        public TextView getTvHits() { return tvHits; }
        public TextView getTvPlayTime() { return tvPlayTime; }
        public ImageView getIvAddList() { return ivAddList; }
        public TextView getTvAuthor() { return tvAuthor; }
    }
}
