/*
 * Shows video rows (title, date, hits, play time, author, a thumbnail loaded from a URL through
 * Glide, and a favourite icon) and handles two taps per row. A row tap opens VideoViewActivity
 * with the whole list and the tapped index when the type is 0, or ParsingChannelActivity with the
 * item's video id and title when the type is 1. A tap on the favourite icon flips the item's flag
 * between "Y" and "N", writes the change to SQLite through SqliteQuery, then rebinds every row so
 * the icon follows. The caller's list is shared by reference and changed in place, and setLock
 * turns both taps off.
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
import com.cydavia.fortune.ui.ParsingChannelActivity;
import com.cydavia.fortune.ui.VideoViewActivity;

import java.util.ArrayList;

public class CommonAdapter extends RecyclerView.Adapter<CommonAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ManageData> mDataSet;
    /**
     * 0 opens playback and 1 opens the channel screen; any other value makes row taps do nothing,
     * while the favourite icon still works.
     */
    private int mType;
    /**
     * When true, both tap listeners return at once; binding is not affected.
     */
    private boolean isLock = false;

    public CommonAdapter(Context context, ArrayList dataSet, int type) {
        mContext = context;
        mDataSet = dataSet;
        mType = type;
    }

    /**
     * No rebind is triggered here; the flag is read at tap time, so it takes effect on the next
     * tap.
     */
    public void setLock(boolean arg) {
        isLock = arg;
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

        // getFavor() must not be null; any value other than "Y", including "N", shows the off
        // icon.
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
                    // A tap before the rows are laid out again after a change is dropped.
                    if (isLock || getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    if (mType == 0) {
                        Intent listIntent = new Intent(mContext, VideoViewActivity.class);
                        listIntent.putExtra("position", getAdapterPosition());
                        // The whole list goes in the Intent along with the index, so the opened
                        // screen receives the list plus a position into it.
                        listIntent.putExtra("list", mDataSet);
                        mContext.startActivity(listIntent);
                    } else if (mType == 1) {
                        Intent channelIntent = new Intent(mContext, ParsingChannelActivity.class);
                        // Type 1 sends the item's video id under the "channel" key and its title,
                        // instead of a position.
                        channelIntent.putExtra("channel", mDataSet.get(getAdapterPosition()).getVideoId());
                        channelIntent.putExtra("title", mDataSet.get(getAdapterPosition()).getTitle());
                        mContext.startActivity(channelIntent);
                    }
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
                    if (isLock || getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    // A new SqliteQuery is built on each tap, on the named database file.
                    SqliteQuery query = new SqliteQuery(mContext, "ganseok5st.db");
                    // Toggle, for example: a flag of "Y" becomes "N" and the video id is deleted
                    // from the favourites; any other value becomes "Y" and the row's seven fields
                    // are inserted.
                    if (mDataSet.get(getAdapterPosition()).getFavor().equals("Y")) {
                        // 즐겨찾기 헤제
                        mDataSet.get(getAdapterPosition()).setFavor("N");
                        query.favorDelete(mDataSet.get(getAdapterPosition()).getVideoId());
                    } else {
                        // 즐겨찾기 처리
                        mDataSet.get(getAdapterPosition()).setFavor("Y");
                        query.favorInsert(
                            mDataSet.get(getAdapterPosition()).getVideoId(),
                            mDataSet.get(getAdapterPosition()).getThumbUrl(),
                            mDataSet.get(getAdapterPosition()).getTitle(),
                            mDataSet.get(getAdapterPosition()).getDate(),
                            mDataSet.get(getAdapterPosition()).getHits(),
                            mDataSet.get(getAdapterPosition()).getPlayTime(),
                            mDataSet.get(getAdapterPosition()).getAuthor());
                        // The toast is shown only when adding; removal is silent.
                        Toast.makeText(mContext, "Stored in a library.", Toast.LENGTH_SHORT).show();
                    }

                    // Nothing is removed from the list here; rebinding all rows lets
                    // onBindViewHolder redraw the icon from the changed flag.
                    notifyDataSetChanged();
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
        public TextView getTvAuthor() {
            return tvAuthor;
        }
    }
}
