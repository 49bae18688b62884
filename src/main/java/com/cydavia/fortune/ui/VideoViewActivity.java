/*
 * Plays a list of YouTube videos and shows the same list below the player, with the current entry
 * highlighted. mPosition and mVideoId are the shared state: prev/next buttons, row taps and the
 * end-of-video listener change mPosition and pass that entry's id to loadVideo, and the adapter
 * reads mPosition to colour rows. The player arrives later, in onInitializationSuccess, so until
 * then only mVideoId is updated and play, pause and timing reads are skipped. The Home key or the
 * popup button can hand the list, position and playback time to FloatingViewService, gated by
 * shared-preference flags and the overlay permission.
 */
package com.cydavia.fortune.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.cydavia.fortune.R;
import com.cydavia.fortune.entity.ManageData;
import com.cydavia.fortune.support.CLog;
import com.cydavia.fortune.support.PrefUtil;
import com.cydavia.fortune.support.SqliteQuery;
import com.cydavia.fortune.ui.floating.FloatingViewService;

import java.util.ArrayList;

public class VideoViewActivity extends YouTubeFailureRecoveryActivity implements View.OnClickListener {
    /**
     * Null until onInitializationSuccess; the click handlers, loadVideo, startFloating and
     * onDestroy check for null, while the listeners only fire once it is set.
     */
    private YouTubePlayer mPlayer;
    private ToggleButton tbRepeatSet;
    private ToggleButton tbAutoSet;
    protected RecyclerView mRecyclerView;
    protected LoadVideoAdapter mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<ManageData> mData = new ArrayList();
    /**
     * Index into mData of the entry now playing; onBindViewHolder compares each row against it to
     * choose the highlight.
     */
    private int mPosition;
    private ManageData mFirstEntry;
    private ManageData mSelectEntry;
    /**
     * Id most recently requested, which loadVideo compares against so that asking for the same id
     * again is dropped.
     */
    private String mVideoId = null;
    private boolean isPlaying;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from turning off while this window is shown, so playback is not cut by
        // the display timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.video_view_activity);
        tbRepeatSet = findViewById(R.id.tbRepeatSet);
        tbAutoSet = findViewById(R.id.tbAutoSet);
        findViewById(R.id.tbPopupSet).setOnClickListener(this);
        findViewById(R.id.tbPopupSet).setVisibility(View.INVISIBLE);

        // Autoplay starts on, so when a video ends the next entry plays unless the user turns it
        // off.
        tbAutoSet.setChecked(true);

        // Defaults to 0; with a firstEntry it indexes the combined list, where the first entry
        // sits at 0 and the passed list starts at 1.
        mPosition = getIntent().getIntExtra("position", 0);

        // With a firstEntry, mData becomes that entry followed by the passed list, and the
        // selected entry comes from its own extra rather than from mPosition; e.g. a list of 3
        // gives mData of size 4.
        if(getIntent().hasExtra("firstEntry")) {
            mFirstEntry = getIntent().getParcelableExtra("firstEntry");
            mSelectEntry = getIntent().getParcelableExtra("selectEntry");
            ArrayList<ManageData> list = getIntent().getParcelableArrayListExtra("list");
            mData.add(mFirstEntry);
            mData.addAll(list);
        } else {
            // The "list" extra is required in both branches; a missing one makes addAll throw a
            // NullPointerException.
            ArrayList<ManageData> list = getIntent().getParcelableArrayListExtra("list");
            mData.addAll(list);
            // mPosition must be within the list here, or get throws IndexOutOfBoundsException.
            mSelectEntry = mData.get(mPosition);
        }
        mVideoId = mSelectEntry.getVideoId();

        YouTubePlayerFragment playerFragment =
                (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
        // Initialization is asynchronous; the result comes back through onInitializationSuccess or
        // the inherited onInitializationFailure, since this activity is the listener.
        playerFragment.initialize(getKey(), this);

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets mData itself, so both sides index the same list and share mPosition.
        mAdapter = new LoadVideoAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.scrollToPosition(mPosition);
        findViewById(R.id.ivPrev).setOnClickListener(this);
        findViewById(R.id.ivStop).setOnClickListener(this);
        findViewById(R.id.ivPlay).setOnClickListener(this);
        findViewById(R.id.ivNext).setOnClickListener(this);
        findViewById(R.id.ivExit).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Prev and Next stop at the ends of the list rather than wrapping; wrapping only happens
        // when a video ends with autoplay and repeat both on.
        switch(view.getId()){
            case R.id.ivPrev:
                if(mPosition > 0) {
                    mPosition--;
                    loadVideo(mData.get(mPosition).getVideoId(), false);
                    mRecyclerView.scrollToPosition(mPosition);
                    // A full refresh moves the highlight off the old row and onto the new one,
                    // since every row re-reads mPosition.
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.ivStop:
                // Stop and Play do nothing until the player is ready.
                if(mPlayer != null) {
                    mPlayer.pause();
                    setTogglePlayStop();
                }
                break;
            case R.id.ivPlay:
                if(mPlayer != null) {
                    mPlayer.play();
                    setTogglePlayStop();
                }
                break;
            case R.id.ivNext:
                if(mPosition < mData.size() -1) {
                    mPosition++;
                    loadVideo(mData.get(mPosition).getVideoId(), false);
                    mRecyclerView.scrollToPosition(mPosition);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tbPopupSet:
                prepareFloating();
                break;
            case R.id.ivExit:
                onBackPressed();
                break;
        }
    }

    private void prepareFloating(){
        // Starts the popup only when "floatingon" is "Y" and, on Android M and later, the overlay
        // permission is granted; with the flag set but no permission nothing happens, and without
        // the flag a notice dialog is shown instead.
        if("Y".equals(PrefUtil.getStringSharedPreference(getApplicationContext(), "floatingon"))){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(Settings.canDrawOverlays(this)){
                    startFloating();
                }
            } else {
                startFloating();
            }
        } else {
            showFloatingNoticeDialog();
        }
    }

    /**
     * Shows exactly one of the Stop and Play buttons, matching the player's current state;
     * requires mPlayer to be non-null.
     */
    private void setTogglePlayStop() {
        if(mPlayer.isPlaying()){
            findViewById(R.id.ivStop).setVisibility(View.VISIBLE);
            findViewById(R.id.ivPlay).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ivStop).setVisibility(View.GONE);
            findViewById(R.id.ivPlay).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        CLog.d("onInitializationSuccess wasRestored : " + wasRestored);
        mPlayer = player;
        mPlayer.setPlaybackEventListener(eventListener);
        mPlayer.setPlayerStateChangeListener(playerStateChangeListener);
        mPlayer.setShowFullscreenButton(false);
        // A restored player keeps the video it already had, so mVideoId is loaded only on a fresh
        // player to avoid restarting playback.
        if (!wasRestored) {
            player.loadVideo(mVideoId);
        }
    }

    /**
     * Only onPlaying and onPaused touch the UI, keeping the Stop/Play buttons in step when
     * playback changes inside the player itself.
     */
    YouTubePlayer.PlaybackEventListener eventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onPlaying() {
            CLog.d("###########onPlaying##########");
            isPlaying = true;
            setTogglePlayStop();
        }

        @Override
        public void onPaused() {
            setTogglePlayStop();
        }

        @Override
        public void onStopped() {
            CLog.d("###########onStopped##########");
        }

        @Override
        public void onBuffering(boolean b) {
            CLog.d("###########onBuffering##########");
        }

        @Override
        public void onSeekTo(int i) {
            CLog.d("###########onSeekTo " + i + " ##########");
        }
    };

    YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoading() {
            CLog.d("###########onLoading##########");
        }

        @Override
        public void onLoaded(String s) {
            CLog.d("###########onLoaded " + s + " ##########");
        }

        @Override
        public void onAdStarted() {
            CLog.d("###########onAdStarted##########");
        }

        @Override
        public void onVideoStarted() {
            CLog.d("###########onVideoStarted##########");
        }

        @Override
        public void onVideoEnded() {
            CLog.d("###########onVideoEnded##########");
            // Example with 3 entries: ending at 0 or 1 with autoplay on moves to the next entry;
            // ending at 2 moves to 0 only if repeat is on, otherwise playback stops. With autoplay
            // off, repeat replays the same entry.
            if(tbAutoSet.isChecked()) {
                CLog.d("tbAutoSet true");
                if(mPosition < mData.size() -1) {
                    mPosition++;
                    loadVideo(mData.get(mPosition).getVideoId(), false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    if(tbRepeatSet.isChecked()) {
                        CLog.d("tbRepeatSet true");
                        mPosition = 0;
                        // ignore is true because with a single entry the first id equals the one
                        // that just ended and would otherwise be dropped.
                        loadVideo(mData.get(mPosition).getVideoId(), true);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        CLog.d("tbRepeatSet false");
                    }
                }
            } else {
                CLog.d("tbAutoSet false");
                if(tbRepeatSet.isChecked()) {
                    CLog.d("tbRepeatSet true");
                    // Same id as the one that ended, so ignore must be true or loadVideo would
                    // drop the request and the video would not restart.
                    loadVideo(mData.get(mPosition).getVideoId(), true);
                } else {
                    CLog.d("tbRepeatSet false");
                }
            }
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            CLog.d("###########onError " + errorReason.toString() + " ##########");
        }
    };

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
    }

    /**
     * A request for the id already loaded is dropped unless ignore is true. Repeat paths pass true
     * so that the video which just ended starts again from the beginning. Before the player is
     * ready only mVideoId changes, and the player loads it once it is.
     */
    public void loadVideo(String videoID, boolean ignore) {
        if(videoID != null && !videoID.equals(mVideoId)) {
            mVideoId = videoID;
            if(mPlayer != null) mPlayer.loadVideo(videoID);
        } else if(ignore) {
            mVideoId = videoID;
            if(mPlayer != null) mPlayer.loadVideo(videoID);
        }
    }


    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Runs when the user leaves through something like the Home key; the popup starts only if
        // it is not already flagged as started, popup and home-popup are both "Y", and the overlay
        // permission holds on M and later.
        if(!"Y".equals(PrefUtil.getStringSharedPreference(getApplicationContext(), "startFloating"))) {
            if ("Y".equals(PrefUtil.getStringSharedPreference(getApplicationContext(), "floatingon")) &&
                    "Y".equals(PrefUtil.getStringSharedPreference(getApplicationContext(), "sethomefloating"))) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(Settings.canDrawOverlays(this)){
                        startFloating();
                    }
                } else {
                    startFloating();
                }
            }
        }
    }

    private void startFloating() {
        // A "startFloating" value of "Y" blocks a second start of the service from either entry
        // point.
        if(!"Y".equals(PrefUtil.getStringSharedPreference(getApplicationContext(), "startFloating"))) {
            Intent intent = new Intent(this, FloatingViewService.class);
            intent.putExtra("autoplay", tbAutoSet.isChecked());
            intent.putExtra("repeatplay", tbRepeatSet.isChecked());
            // Position indexes the "list" extra below, which is the full mData, including any
            // firstEntry at 0.
            intent.putExtra("position", mPosition);
            // "duration" carries the current playback time in milliseconds, not the video length,
            // so the service can resume from the same point, or start at 0 before the player is
            // ready.
            intent.putExtra("duration", mPlayer == null ? 0 : mPlayer.getCurrentTimeMillis());
            intent.putExtra("list", mData);
            // From Android O a service started this way must call startForeground soon after
            // starting, so the service is expected to put itself in the foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with onResume: the flag reads "N" while this activity has been resumed and "Y"
        // once it has been destroyed.
        PrefUtil.setStringSharedPreference(getApplicationContext(), "caller_act_destory", "Y");
        if(mPlayer != null) {
            mPlayer.release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showFloatingNoticeDialog() {
        new AlertDialog.Builder(this)
                .setMessage("광고 시청 후 팝업 재생 설정화면으로 이동 합니다.\n팝업 재생시 화면이 꺼져도 노래(음성) 재생은 계속 됩니다.")
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Calls super first so that the player recovery request is still handled; for this request
        // code the current overlay permission decides the "floatingon" flag.
        if (requestCode == 7931) {
            CLog.d("resultCode : " + resultCode);
            if(Settings.canDrawOverlays(this)) {
                PrefUtil.setStringSharedPreference(getApplicationContext(), "floatingon", "Y");
            } else {
                PrefUtil.setStringSharedPreference(getApplicationContext(), "floatingon", "N");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PrefUtil.setStringSharedPreference(getApplicationContext(), "caller_act_destory", "N");
    }

    /**
     * Inner class, so row taps read and write the activity's mPosition and call its loadVideo
     * directly.
     */
    private class LoadVideoAdapter extends RecyclerView.Adapter<LoadVideoAdapter.ViewHolder>{
        private ArrayList<ManageData> mDataSet;
        private Context mContext;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvTitle;
            private final TextView tvDate;
            private final ImageView ivThumb;
            private final TextView tvHits;
            private final TextView tvPlayTime;
            private final TextView tvAuthor;
            private final ImageView ivFavor;
            private final LinearLayout llList;
            private final ImageView ivAddList;

            public ViewHolder(View v) {
                super(v);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mPosition is set before the load so the redraw highlights the tapped
                        // row. A full notifyDataSetChanged also clears the highlight on the row
                        // played before. A tap before the rows are laid out again is dropped.
                        if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        mPosition = getAdapterPosition();
                        loadVideo(mDataSet.get(getAdapterPosition()).getVideoId(), false);
                        notifyDataSetChanged();
                    }
                });
                tvTitle = v.findViewById(R.id.title);
                tvDate = v.findViewById(R.id.date);
                ivThumb = v.findViewById(R.id.thumb);
                tvHits = v.findViewById(R.id.tvHits);
                tvPlayTime = v.findViewById(R.id.tvPlayTime);
                tvAuthor = v.findViewById(R.id.tvAuthor);
                ivFavor = v.findViewById(R.id.ivFavor);
                ivFavor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // Toggles the row's favourite both in memory and in the database file, so
                        // the star and the stored list stay in agreement; getFavor must be
                        // non-null.
                        SqliteQuery query = new SqliteQuery(mContext, "ganseok5st.db");

                        if(mDataSet.get(getAdapterPosition()).getFavor().equals("Y")) {
                            mDataSet.get(getAdapterPosition()).setFavor("N");
                            query.favorDelete(mDataSet.get(getAdapterPosition()).getVideoId());
                        } else {
                            mDataSet.get(getAdapterPosition()).setFavor("Y");
                            query.favorInsert(mDataSet.get(getAdapterPosition()).getVideoId(),
                                    mDataSet.get(getAdapterPosition()).getThumbUrl(),
                                    mDataSet.get(getAdapterPosition()).getTitle(),
                                    mDataSet.get(getAdapterPosition()).getDate(),
                                    mDataSet.get(getAdapterPosition()).getHits(),
                                    mDataSet.get(getAdapterPosition()).getPlayTime(),
                                    mDataSet.get(getAdapterPosition()).getAuthor());
                        }
                       // Redraws all rows so the changed star shows.
                       notifyDataSetChanged();
                    }
                });
                llList = v.findViewById(R.id.ll_list);
                ivAddList = v.findViewById(R.id.ivAddList);
            }

            public TextView getTvTitle() {
                return tvTitle;
            }
            public TextView getTvDate() {
                return tvDate;
            }
            public ImageView getIvThumb() {
                return ivThumb;
            }
            public ImageView getIvFavor() {
                return ivFavor;
            }
            public TextView getTvHits() {
                return tvHits;
            }
            public TextView getTvPlayTime() {
                return tvPlayTime;
            }
            public TextView getTvAuthor() {
                return tvAuthor;
            }
            public LinearLayout getllList() {
                return llList;
            }
            public ImageView getIvAddList() {
                return ivAddList;
            }
        }

        public LoadVideoAdapter(Context context, ArrayList dataSet) {
            mContext = context;
            mDataSet = dataSet;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.videoview_row_item, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            CLog.d("Element " + position + " set.");

            final ManageData md = mDataSet.get(position);

            holder.getTvTitle().setText(md.getTitle());
            holder.getTvDate().setText(md.getDate());
            holder.getTvHits().setText(md.getHits());
            holder.getTvPlayTime().setText(md.getPlayTime());
            holder.getTvAuthor().setText(md.getAuthor());

            Glide.with(mContext).load(md.getThumbUrl()).into(holder.getIvThumb());

            // Star icon follows the entry's favour flag; only "Y" counts as on, and any other
            // value shows the off icon.
            if(md.getFavor().equals("Y")) {
                holder.getIvFavor().setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.favo_on));
            } else {
                holder.getIvFavor().setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.favo));
            }

            // The add-to-list button is hidden on every row in this screen.
            holder.getIvAddList().setVisibility(View.GONE);



            // Rows are recycled, so both colours must be set or a reused view would keep an old
            // highlight.
            if(mPosition == position) {
                holder.getllList().setBackgroundColor(Color.LTGRAY);
            } else {
                holder.getllList().setBackgroundColor(Color.WHITE);
            }
        }

        @Override
        public int getItemCount() {
            return mDataSet.size();
        }
    }
}
