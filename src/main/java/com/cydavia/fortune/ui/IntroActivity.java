/*
 * Runs the launch screen: it prepares local storage, a notification channel and push registration,
 * then fetches ad keys and the server's app version from the ad server. If the installed build is
 * current, it loads a full-screen ad on the UI thread while a background thread collects live
 * YouTube results, and it opens MainActivity with those results once the ad is dismissed or
 * unavailable. The flags isLoadFail, isLoadSucc, isIntroEnd, isHomeMove and FBLoadFail are shared
 * between the ad callbacks, the search thread's end and the lifecycle methods. Whichever of the ad
 * load or the search finishes last shows the ad.
 */
package com.cydavia.fortune.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.cydavia.fortune.Common;
import com.cydavia.fortune.R;
import com.cydavia.fortune.entity.ManageData;
import com.cydavia.fortune.net.NetworkListener;
import com.cydavia.fortune.net.WebParam;
import com.cydavia.fortune.support.CLog;
import com.cydavia.fortune.support.DownloaderImpl;
import com.cydavia.fortune.support.PrefUtil;
import com.cydavia.fortune.support.SqliteQuery;
import com.cydavia.fortune.support.YTUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.ServiceList;
import org.schabi.newpipe.extractor.search.SearchExtractor;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

public class IntroActivity extends Activity {

    /**
     * Firebase token read in onCreate and sent later with the advertising id by GetAdidAsyncTask.
     */
    private String mToken;
    private boolean isParsingFinished;
    private SearchExtractor mExtractor;
    private Page mNextUrl;
    /**
     * Live stream items gathered by the search thread and handed to MainActivity under the "list"
     * extra.
     */
    private ArrayList<ManageData> mData = new ArrayList<>();
    /**
     * Set when no ad network has an ID or Cauly fails to load; showAd then goes straight to main
     * without an ad.
     */
    private boolean isLoadFail = false;
    /**
     * Set by either network's load callback; showAd then shows the loaded ad.
     */
    private boolean isLoadSucc = false;
    /**
     * Marks that the search has ended. Ad load callbacks show the ad only when it is set, so an ad
     * that loads before the search ends waits for showAd.
     */
    private boolean isIntroEnd = false;

    /**
     * Facebook interstitial; stays null unless setFacebookAd runs.
     */
    private InterstitialAd interstitialAd = null;
    /**
     * Cauly interstitial; stays null unless setCaulyAd runs, directly or as the Facebook fallback.
     */
    private CaulyInterstitialAd interstial = null;

    /**
     * Set when the Facebook ad errors or is invalidated, so showAd shows the Cauly ad instead.
     */
    private boolean FBLoadFail = false;
    /**
     * True from onUserLeaveHint until the next onResume; while set, a loaded ad is held back.
     */
    private boolean isHomeMove = false;


    // push
    private String mChnanelId, mVideoId;


    /**
     * Starts the chain that ends in webParam; everything after that call happens in network and ad
     * callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudienceNetworkAds.initialize(getApplicationContext());
        setContentView(R.layout.intro_activity);
        ProgressBar progressBar = findViewById(R.id.pb_loading);

        // A push launch carries a non-empty "videoLink" extra; its channel and video ids are
        // stored, otherwise both stay null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("videoLink"))) {
            CLog.d("CALLED PUSH");

            mChnanelId = getIntent().getStringExtra("channelId");
            mVideoId = getIntent().getStringExtra("videoLink");

            CLog.d("DBG", "mChnanelId = " + mChnanelId + " , mVideoId = " + mVideoId);
        } else {
            CLog.d("NOT PUSH");
        }


        // Creates the favor table on first run, when the database does not have it yet.
        SqliteQuery query = new SqliteQuery(this, "ganseok5st.db");
        if (!query.isTable("favor")) {
            query.favorTableCreate();
        }

        setNotificationChannel();

        // The token can be null before Firebase has one, and then nothing is stored or registered.
        mToken = FirebaseInstanceId.getInstance().getToken();
        CLog.d("DBG", "mToken => " + mToken);

        // Registration runs only when Common.IS_LOG is false and a token exists; the ad id lookup
        // then sends both to the server.
        if (!Common.IS_LOG && mToken != null) {
            PrefUtil.setStringSharedPreference(getApplicationContext(), "pushId", mToken);

            new GetAdidAsyncTask().execute();
        }

        // NewPipe must be initialised before searchQueryVideo builds its extractor.
        NewPipe.init(DownloaderImpl.init(null));

        // Resets the saved search keyword to empty on every launch.
        PrefUtil.setStringSharedPreference(getApplicationContext(), "keyword", "");

        // The URL is Common.AD_SERVER followed by "/getAdKeyInfo/" and the app's package name.
        webParam(Common.AD_SERVER + "/getAdKeyInfo/" + getPackageName());
    }

    /**
     * Posts the map to the given URL; the reply is only logged.
     */
    private void sendPushId(String strUrl, Map<String, Object> map) {
      new WebParam(strUrl, map, new NetworkListener() {
          @Override
          public void onResult(int netCode, String netResult) {
              CLog.d("netCode :" + netCode + " , " + netResult);
          }
      });
    }


    /**
     * 메인액티비티로 이동
     */
    private void goMain() {
                // Passes the collected live list and finishes the intro so Back does not return to
                // it.
                Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                intent.putExtra("list", mData);
                startActivity(intent);
                finish();
    }

    private void setNotificationChannel() {

        // Channels exist only from API 26; older versions skip this. The channel "cydavia.fortune"
        // is created once, named after the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId  = "cydavia.fortune";
            String channelName = getString(R.string.app_name);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (notificationManager.getNotificationChannel(channelId) == null) {

                CLog.d("DBG", "getChannel ID == null");

                notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_DEFAULT));
            } else {
                CLog.d("DBG", "getChannel ID != null");
            }
        }
    }

    /**
     * 서버 버전 및 광고 키 정보 파싱
     */
    private void webParam(final String strUrl) {

        // Every outcome ends in checkVersion: a 200 with valid JSON, a JSON error, or any other
        // status. On failure the ad IDs and SERVER_VER keep the values Common already held.
        CLog.d("webParam => " + strUrl);
      new WebParam(strUrl, null, new NetworkListener() {
          @Override
          public void onResult(int netCode, String netResult) {
              CLog.d("netCode :" + netCode + " , " + netResult);
              if (netCode == HttpURLConnection.HTTP_OK) {
                  try {
                      JSONObject j = new JSONObject(netResult);

                      // Keys are copied only when IS_AD_REAL is set. A missing key throws partway,
                      // so earlier keys are updated and later ones keep their old values. For
                      // example, with no "cauly" the Facebook IDs change but CAULY_AD_ID and
                      // SERVER_VER do not.
                      if (Common.IS_AD_REAL) {
                          Common.FB_FULL_AD_ID = j.getString("f_front");
                          Common.FB_FULL_AD_ID2 = j.getString("f_front2");
                          Common.FB_BANNER_AD_ID = j.getString("f_banner");
                          Common.FB_RECT_AD_ID = j.getString("f_end");
                          Common.CAULY_AD_ID = j.getString("cauly");

                          Common.SERVER_VER = j.getString("app_ver");
                      }

                      // 버전 확인
                      checkVersion();
                  } catch (Exception e) {
                      checkVersion();
                  }
              } else {
                  checkVersion();
              }
          }
      });
    }

    /**
     * 서버 버전 확인
     */
    private void checkVersion() {
        // SERVER_VER is compared as an integer with the installed version code. With server "12"
        // and version code 11, the update dialog opens and neither the ad nor the search starts.
        // With 11 against 11, both start.
        CLog.d("DBG", "server : " + Common.SERVER_VER + " , client : " + getVersionCode());

        // 필수 업데이트일 경우
        if (Integer.parseInt(Common.SERVER_VER) > getVersionCode()) {
            showUpdateDlg();
        } else {
            // This runs on the network callback, so ad setup is posted to the UI thread. Facebook
            // is tried first, and Cauly only if no Facebook ID is set. With neither, the ad counts
            // as failed, so showAd moves on to main.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 전면 광고 설정
                    if (!TextUtils.isEmpty(Common.FB_FULL_AD_ID)) {
                        setFacebookAd();
                    } else if (!TextUtils.isEmpty(Common.CAULY_AD_ID)) {
                        setCaulyAd();
                    } else {
                        isLoadFail = true;
                    }
                }
            });

            // parsing
            searchQueryVideo("뉴스,live");
        }
    }

    /**
     * Falls back to 1 when the package lookup fails.
     */
    private int getVersionCode() {

        int versionCode = 1;

        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {}

        return versionCode;
    }

    /**
     * 업데이트 유도 다이얼로그
     */
    private void showUpdateDlg() {

        // Posted to the UI thread because checkVersion is called from the network callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(IntroActivity.this)
                        .setMessage("최신 업데이트 정보가 있습니다.\n업데이트 진행을 위해 Play 스토어로 이동됩니다.")
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirm opens the store page but leaves the intro open. Cancel
                                // closes it. Without a store app nothing opens.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
            }
        });
    }


    /**
     * Query Search
     */
    private void searchQueryVideo(final String query) {

        // Network work runs on a new thread. Only the first page of the search, limited to videos,
        // is read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> contentFilters = new ArrayList<>();
                    contentFilters.add("videos");
                    // The empty string means no sort filter.
                    mExtractor = ServiceList.YouTube.getSearchExtractor(query, contentFilters, "");
                    mExtractor.fetchPage();

                    ListExtractor.InfoItemsPage list = mExtractor.getInitialPage();
                    if (list.hasNextPage()) {
                        // The next page reference is kept, but only the initial page is parsed
                        // here.
                        mNextUrl = list.getNextPage();
                    } else {
                        mNextUrl = null;
                    }

                    int totalCnt = list.getItems().size();
                    for (int idx = 0; idx < totalCnt; idx++) {
                        // The "videos" filter lets each item be cast to StreamInfoItem.
                        StreamInfoItem temp = (StreamInfoItem) list.getItems().get(idx);

                        String picUrl = temp.getThumbnailUrl();
                        String url = temp.getUrl();

                        String videoId = url.substring(url.indexOf("watch?v=") + 8);
                        String title = temp.getName();
                        long playTime = temp.getDuration();
                        String hit = "N";
                        String author = " ";

                        boolean isSkip = false;

                        // live streams have no duration
                        if(playTime == -1) {
                            // The hit text is built from the view count by YTUtils; the author is
                            // needed for the filter below.
                            hit = YTUtils.getLiveViewCnt(temp.getViewCount());
                            author = temp.getUploaderName();

                            // An item is dropped if its uploader name contains any entry of
                            // Common.ETC_AUTHOR_NAME.
                            for (int i = 0; i < Common.ETC_AUTHOR_NAME.length; i++) {
                                if (author.contains(Common.ETC_AUTHOR_NAME[i]))
                                    isSkip = true;
                            }

                            if (!isSkip) {
                                CLog.d("DBG", "videoId : " + videoId + " , title : " + title + " , date :  , hits : " + hit + " , playTime :  , author :" + author);

                                // Date and play time are left empty for live items, and both
                                // trailing flags are "N".
                                mData.add(new ManageData(picUrl, videoId, title, "", hit, "", author, "N", "N"));
                            }
                        }
                    }

                    // isIntroEnd is set before showAd, so an ad that loads after this point shows
                    // itself from its load callback.
                    isParsingFinished = true;
                    isIntroEnd = true;
                    showAd();


                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed search moves on without the live list.
                    showAd();
                }
            }
        }).start();
    }

    /**
     * Facebook 광고 설정
     */
    private void setFacebookAd() {
        // On error or an invalidated ad, the Facebook ad falls back to Cauly and sets FBLoadFail
        // so showAd picks the Cauly ad.
        CLog.d("DBG", "setFacebookAd call");
        interstitialAd = new InterstitialAd(this, Common.FB_FULL_AD_ID);

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        CLog.d("DBG", "FB onInterstitialDisplayed");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        CLog.d("DBG", "FB onInterstitialDismissed");
                        // Closing the Facebook ad is the normal way into main.
                        goMain();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        CLog.d("DBG", "FB onError : " + adError.getErrorCode() + " , " + adError.getErrorMessage());
                        FBLoadFail = true;
                        setCaulyAd();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        CLog.d("DBG", "FB onAdLoaded");

                        if (interstitialAd.isAdInvalidated()) {
                            CLog.d("DBG", "FB isAdInvalidated true");
                            FBLoadFail = true;
                            setCaulyAd();
                        } else {
                            isLoadSucc = true;
                            // The ad is shown here only if the search has ended and the user is
                            // still in the app; otherwise showAd or onResume shows it.
                            if (isIntroEnd && !isHomeMove) {
                                interstitialAd.show();
                            }
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        CLog.d("DBG", "FB onAdClicked");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        CLog.d("DBG", "FB onLoggingImpression");
                    }
                }).build());
    }


    /**
     * CAULY 광고 설정
     */
    private void setCaulyAd() {
        // Reached from checkVersion when there is no Facebook ID, or from the Facebook failure
        // callbacks.
        CLog.d("DBG", "setCaulyAd call");
        CaulyAdInfo adInfo = new CaulyAdInfoBuilder(Common.CAULY_AD_ID).build();
        interstial = new CaulyInterstitialAd();

        interstial.setAdInfo(adInfo);
        interstial.setInterstialAdListener(new CaulyInterstitialAdListener() {
            @Override
            public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean b) {
                CLog.d("DBG", "Cauly onReceiveInterstitialAd");
                isLoadSucc = true;
                // Whichever finishes last, the ad load or the search, shows the ad. If the search
                // is still running, showAd does it, as it does once the user is back.
                if (isIntroEnd && !isHomeMove) {
                    interstial.show();
                }
            }

            @Override
            public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int i, String s) {
                CLog.d("DBG", "Cauly onFailedToReceiveInterstitialAd");
                isLoadFail = true;
                // If the search is still running, isLoadFail makes its showAd go to main instead.
                if (isIntroEnd) {
                    goMain();
                }
            }

            @Override
            public void onClosedInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
                CLog.d("DBG", "Cauly onClosedInterstitialAd");

                // Closing the Cauly ad leads to main, as dismissing the Facebook one does.
                goMain();
            }

            @Override
            public void onLeaveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
                CLog.d("DBG", "Cauly onLeaveInterstitialAd");
            }
        });
        // The request is tied to this activity, whose lifecycle is forwarded in onResume, onPause
        // and onDestroy.
        interstial.requestInterstitialAd(this);
    }


    /**
     * 세팅된 광고 보여주기
     */
    private void showAd() {

        // Runs on the UI thread and decides the exit. A failed load goes to main, and a loaded ad
        // is shown. If neither has happened yet, nothing is done here, and the later load or fail
        // callback acts because isIntroEnd is now set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isIntroEnd = true;
                if (isLoadFail) {
                    goMain();
                } else if (isLoadSucc) {
                    // While the user is away the ad is held back; onResume clears the flag and
                    // calls showAd again.
                    if(isHomeMove) return;

                    CLog.d("DBG", "load data finished. show ad");
                    // Show the ad
                    if(FBLoadFail) {
                        // FBLoadFail means the loaded ad is the Cauly one.
                        interstial.show();
                    } else {
                        interstitialAd.show();
                    }
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Cauly needs the activity's lifecycle events.
        if (interstial != null) interstial.onActivityResumed(this);
        // Retries the ad that was held back while the user was away. While the search still
        // runs, its end shows the ad instead.
        if (isHomeMove) {
            isHomeMove = false;
            // Only after the search has ended; before that, the search's own showAd call handles
            // it.
            if (isIntroEnd) showAd();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Called when the user leaves by choice, for example with Home, so the ad is not shown
        // while the app is in the background.
        isHomeMove = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (interstial != null) interstial.onActivityPaused(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Facebook ad when the intro closes.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (interstial != null) interstial.onActivityDestroyed(this);
    }


    /**
     * Reads the Google advertising id off the main thread, as AdvertisingIdClient requires. Any
     * failure gives "", which skips registration.
     */
    private class GetAdidAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {


            AdvertisingIdClient.Info adInfo;
            String adId;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                adId = adInfo.getId();
            } catch (Exception e) {
                adId = "";
            }

            return adId;
        }


        @Override
        protected void onPostExecute(String result) {
            // Sends the token, package name and advertising id to "/checkToken" only when an id
            // was obtained.
            if (!TextUtils.isEmpty(result)) {
                Map<String, Object> map = new HashMap<>();
                map.put("deviceToken", mToken);
                map.put("packageName", getPackageName());
                map.put("deviceId", result);

                CLog.d(map.toString());
                sendPushId(Common.AD_SERVER + "/checkToken", map);
            }
        }
    }

}
