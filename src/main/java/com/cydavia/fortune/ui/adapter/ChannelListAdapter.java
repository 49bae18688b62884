/*
 * Shows a list of channel entries, each row with a title, a subtitle and a thumbnail taken from a
 * drawable resource id. Tapping a row opens ParsingChannelActivity and passes it the row's adapter
 * position together with the type given to the constructor. The list is held by reference and read
 * on every bind and every count.
 */
package com.cydavia.fortune.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavia.fortune.R;
import com.cydavia.fortune.entity.ChannelListData;
import com.cydavia.fortune.support.CLog;
import com.cydavia.fortune.ui.ParsingChannelActivity;

import java.util.ArrayList;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ChannelListData> mDataSet;
    /**
     * Never used for binding; it is only forwarded unchanged as the "type" extra on each row tap.
     */
    private int mType;

    /**
     * The list is kept by reference, not copied, so changes the caller makes to it show up on the
     * next bind or getItemCount.
     */
    public ChannelListAdapter(Context context, ArrayList dataSet, int type) {
        mContext = context;
        mDataSet = dataSet;
        mType = type;
    }

    // 빈 ViewHolder생성할 때 Layout inflate 한다.
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View adapterLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_list_row_item, parent, false);
        return new ViewHolder(adapterLayout);
    }

    // Bind 함수를 만들어서 childViewHolder에 변수 할당 처리
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CLog.d("Element " + position + " set.");
        ChannelListData item = mDataSet.get(position);

        holder.getTvTitle().setText(item.getTitle());
        holder.getTvSubtitle().setText(item.getSubtitle());
        // getImage() is used as a drawable resource id and set as the view's background, not its
        // image source.
        holder.getIvThumb().setBackgroundResource(item.getImage());
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;
        private final TextView tvSubtitle;
        private final ImageView ivThumb;

        public ViewHolder(View view) {
            super(view);
            // Set once per holder when it is created; getAdapterPosition() is read at tap time, so
            // a recycled holder reports the row it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CLog.d("JEH", "ChannelListAdapter onclick");
                    Intent i = new Intent(mContext, ParsingChannelActivity.class);
                    // Only the position and type are put in the Intent; the item itself is not
                    // sent.
                    i.putExtra("position", getAdapterPosition());
                    i.putExtra("type", mType);
                    mContext.startActivity(i);
                }
            });

            tvTitle = view.findViewById(R.id.title);
            tvSubtitle = view.findViewById(R.id.subtitle);
            ivThumb = view.findViewById(R.id.thumb);
        }

        public TextView getTvTitle() { return tvTitle; }
        public TextView getTvSubtitle() { return tvSubtitle; }
        public ImageView getIvThumb() { return ivThumb; }
    }
}
