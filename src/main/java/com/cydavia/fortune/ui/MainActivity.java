/*
 * Hosts the app's main screen: a swipeable tab pager of content fragments, a toolbar search box, a
 * left drawer with push-notification settings and links, a bottom banner ad and an exit dialog
 * that carries a rectangle ad. onCreate builds the fragments once and wires the pager, and page
 * selection records the current index that search() later uses to route a query to that fragment.
 * Push settings are written to shared preferences through PrefUtil by the click handlers, and
 * updateUiPush re-reads them after every change so the toggles and hidden rows follow what is
 * stored. Ads try Facebook first and fall back to Cauly on error or an invalidated ad. The exit ad
 * is parked in dialogView until the back key builds the exit dialog.
 */
package com.cydavia.fortune.ui;

import android.annotation.TargetApi;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.cydavia.fortune.Common;
import com.cydavia.fortune.R;
import com.cydavia.fortune.support.CLog;
import com.cydavia.fortune.support.PrefUtil;
import com.cydavia.fortune.ui.fragment.BaseFragment;
import com.cydavia.fortune.ui.fragment.ChannelListFragment;
import com.cydavia.fortune.ui.fragment.ChannelListFragment2;
import com.cydavia.fortune.ui.fragment.FavorFragment;
import com.cydavia.fortune.ui.fragment.MainFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the click listener itself so one switch in onClick serves the search icons, the
 * drawer menu rows, the time rows and both push toggles.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    // 메뉴 관련
    private DrawerLayout drawerLayout;
    private ImageView ivMenu;

    private InputMethodManager imm;
    /**
     * Inflated exit_dialog_view holding the loaded rectangle ad; it stays null until an ad
     * arrives, and then the exit dialog is built with a null view, so it has only its title and
     * buttons.
     */
    private View dialogView;  // 종료 광고

    private ViewPager mViewPager;
    /**
     * Equals the number of channel names, but the fragment loop only creates pages for indices 0
     * to 3, so the adapter count comes from mFragments, while this value still drives the
     * offscreen page limit.
     */
    private int VIEWPAGER_SIZE;
    /**
     * Index of the selected page; it starts at 0 and is changed only in onPageSelected, and
     * search() uses it to pick the fragment that receives the query.
     */
    private int mCurFragmentId = 0;
    /**
     * Page order equals list order: the adapter returns these same instances by position, and the
     * page listener calls loadData on them.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    private ImageView ivSearch, ivUndo;
    private EditText etSearch;
    private TextView tvAppName;

    // push setting
    private LinearLayout llHiddenPush, llHiddenPushTime;
    private TextView tvStartTime, tvEndTime;
    private ToggleButton tbPushSet, tbPushTimeSet;

    // banner ads
    private AdView fbBannerView, fbRectView;
    private com.fsn.cauly.CaulyAdView caulyBannerView;
    private com.fsn.cauly.CaulyNativeAdView caulyRectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        ProgressBar pbLoading = findViewById(R.id.pb_loading);
        mViewPager = findViewById(R.id.viewpager);
        SmartTabLayout viewPagerTab = findViewById(R.id.viewpagertab);

        // Both branches pick the same page count; only app type 0 makes the tabs share the strip
        // width evenly.
        if (Common.APPTYPE != 0) {
            VIEWPAGER_SIZE = Common.CHANNEL_NAME1.length;
        } else {
            VIEWPAGER_SIZE = Common.CHANNEL_NAME1.length;
            viewPagerTab.setDistributeEvenly(true);
        }

        tvAppName = findViewById(R.id.tvAppName);
        // APPTYPE is used as an index into APP_TITLE, so it must be within that array's range.
        tvAppName.setText(Common.APP_TITLE[Common.APPTYPE]);

        etSearch = findViewById(R.id.etSearch);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The keyboard's search key runs the same search as the search icon; returning
                // true consumes it, and other actions fall through to the default handling.
                if (actionId  == EditorInfo.IME_ACTION_SEARCH){
                    CLog.d("IME_ACTION_SEARCH click");
                    String word = etSearch.getText().toString();
                    search(word);
                    return true;
                }
                return false;
            }
        });
        ivSearch = findViewById(R.id.ivSearch);
        ivUndo = findViewById(R.id.ivUndo);
        ivSearch.setOnClickListener(this);
        ivUndo.setOnClickListener(this);

        llHiddenPush = findViewById(R.id.llHiddenPush);
        llHiddenPushTime = findViewById(R.id.llHiddenPushTime);
        findViewById(R.id.llStartTimeSet).setOnClickListener(this);
        findViewById(R.id.llEndTimeSet).setOnClickListener(this);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);
        tbPushSet = findViewById(R.id.tbPushSet);
        tbPushTimeSet = findViewById(R.id.tbPushTimeSet);
        tbPushSet.setOnClickListener(this);
        tbPushTimeSet.setOnClickListener(this);

        // setMenu ends with updateUiPush, which touches the push toggles and rows, so it must run
        // after those views are looked up above.
        setMenu();

        // Position 0 gets MainFragment, with any "list" extra from the launching intent forwarded
        // as its "mData" argument; positions 1 to 3 get the other three fragments, and higher
        // indices add nothing.
        for (int i = 0; i < VIEWPAGER_SIZE; i++) {
            BaseFragment fragment;
            if (i == 0) {
                fragment = new MainFragment();
                if (getIntent().hasExtra("list")) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("mData", getIntent().getParcelableArrayListExtra("list"));
                    fragment.setArguments(bundle);
                }
                mFragments.add(fragment);
            } else if (i == 1) {
                fragment = new ChannelListFragment();
                mFragments.add(fragment);
            } else if (i == 2) {
                fragment = new ChannelListFragment2();
                mFragments.add(fragment);
            } else if (i == 3) {
                fragment = new FavorFragment();
                mFragments.add(fragment);
            }
        }

        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Each fragment supplies its own tab title for its position.
                return mFragments.get(position).getTitle(position);
            }
        };

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The index is stored before loadData so a search made right after a swipe goes to
                // the page now shown.
                mCurFragmentId = position;
                mFragments.get(position).loadData(MainActivity.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        mViewPager.setAdapter(fragmentPagerAdapter);
        // Keeps every other page alive so fragments are not torn down while swiping; with four
        // pages the limit is 3.
        mViewPager.setOffscreenPageLimit(VIEWPAGER_SIZE - 1);  // 이미 지워지지 않도록 설정시켜주기
        viewPagerTab.setViewPager(mViewPager);

        // Banner ad init
        if (!TextUtils.isEmpty(Common.FB_BANNER_AD_ID)) {
            setFacebockBanner();
        } else if (!TextUtils.isEmpty(Common.CAULY_AD_ID)) {
            setCaulyBanner();
        }

        // Rect Ad init
        if (!TextUtils.isEmpty(Common.FB_RECT_AD_ID)) {
            setFinishFBAd();
        } else if (!TextUtils.isEmpty(Common.CAULY_AD_ID)) {
            setFinishCaulyAd();
        }

        // The keyboard helpers need imm; they are only reached from user events, which come after
        // onCreate has finished.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    private void setMenu() {
        ivMenu = findViewById(R.id.ivMenu);
        drawerLayout = findViewById(R.id.drawer_layout);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the drawer only when it is closed; closing is left to the back key and to
                // the menu rows.
                if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
        findViewById(R.id.llMenu1).setOnClickListener(this);
        findViewById(R.id.llMenu2).setOnClickListener(this);
        // Brings the push toggles and rows in line with the stored preferences when the screen is
        // created.
        updateUiPush();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Cauly banner exists only when the Cauly path ran, so pause and resume are guarded.
        if (caulyBannerView != null) {
            caulyBannerView.resume();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CLog.d("#############onRestart call#################");
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only a back press with the drawer closed asks to exit.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        TextView dialogTitle = new TextView(this);
        dialogTitle.setText("앱을 종료하시겠습니까?");
        dialogTitle.setTextSize(18);
        dialogTitle.setPadding(30, 30, 30, 30);

        // A new dialog is built on each back press while dialogView is reused, and a view may have
        // only one parent, so it is detached from the previous dialog before being set again.
        if (dialogView != null && dialogView.getParent() != null) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the buttons close it: confirm finishes the activity, cancel
        // dismisses and review opens the store page.
        builder.setCustomTitle(dialogTitle).setView(dialogView).setCancelable(false)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setNeutralButton("리뷰 남기기", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 리뷰 남기기. Without a store app nothing opens.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                }).show();
    }

    @Override
    public void onClick(View view) {
        // The intent is used only by the favorites menu case.
        Intent i = new Intent();
        switch (view.getId()) {
            // Leaving search mode restores the title, hides and clears the field and closes the
            // keyboard.
            case R.id.ivUndo:
                tvAppName.setVisibility(View.VISIBLE);
                ivUndo.setVisibility(View.GONE);
                etSearch.setVisibility(View.GONE);
                etSearch.getText().clear();
                hideKeyPad();
                break;
            case R.id.ivSearch:
                // The first tap only reveals the field and raises the keyboard; a tap while the
                // field is visible runs the search.
                if (etSearch.getVisibility() == View.VISIBLE) {
                    search(etSearch.getText().toString());
                } else {
                    tvAppName.setVisibility(View.GONE);
                    ivUndo.setVisibility(View.VISIBLE);
                    etSearch.setVisibility(View.VISIBLE);
                    etSearch.requestFocus();
                    showKeyPad();
                }
                break;
            case R.id.llMenu1:
                // Closes the drawer and opens FavorActivity with both transition animations set to
                // 0, so it appears without animation.
                drawerLayout.closeDrawer(Gravity.LEFT);
                i.setClass(this, FavorActivity.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                break;
            case R.id.llMenu2:
                try {
                    // Opens the store search for the publisher's apps; without a store app the
                    // exception is swallowed and nothing happens.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:CydaVia")));
                } catch (ActivityNotFoundException e) {
                }
                break;

            case R.id.llStartTimeSet:
                showTimePicker(true);
                break;
            case R.id.llEndTimeSet:
                showTimePicker(false);
                break;
            case R.id.tbPushSet:
                // Turning push off also writes pushtimeon N, so turning it back on later shows the
                // time window as off; updateUiPush then hides or shows the rows to match.
                if (tbPushSet.isChecked()) {
                    PrefUtil.setStringSharedPreference(getApplicationContext(), "pushon", "Y");
                } else {
                    PrefUtil.setStringSharedPreference(getApplicationContext(), "pushon", "N");
                    PrefUtil.setStringSharedPreference(getApplicationContext(), "pushtimeon", "N");
                }
                updateUiPush();
                break;
            case R.id.tbPushTimeSet:
                // Stores the time-window switch, then updateUiPush shows or hides the start and
                // end time rows.
                if (tbPushTimeSet.isChecked()) {
                    PrefUtil.setStringSharedPreference(getApplicationContext(), "pushtimeon", "Y");
                } else {
                    PrefUtil.setStringSharedPreference(getApplicationContext(), "pushtimeon", "N");
                }
                updateUiPush();
                break;
        }
    }

    private void search(String word) {
        hideKeyPad();
        // The keyboard is hidden in both cases; an empty or null word only shows a toast,
        // otherwise the word is saved as "keyword" and handed to the current page's fragment.
        if (TextUtils.isEmpty(word)) {
            Toast.makeText(this, "Enter a search word.", Toast.LENGTH_SHORT).show();
        } else {
            PrefUtil.setStringSharedPreference(getApplicationContext(), "keyword", word);
            mFragments.get(mCurFragmentId).getSearchData(word);
        }
    }

    private void showKeyPad() {
        imm.showSoftInput(etSearch, 0);
    }

    private void hideKeyPad() {
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    private void showTimePicker(final boolean isStart) {
        // The calendar only supplies the picker's starting hour and minute, which is the current
        // time.
        final Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // The listener's hour is 0 to 23, so hour 9 and minute 5 give "09:05" and 21:30
                // gives "21:30".
                String time = String.format("%02d:%02d", hour, minute);  // %02d : 0으로 시작하고 2자리 보장
                if (isStart) {
                    tvStartTime.setText(time);
                    // Hour and minute are stored as separate ints under the start or end keys that
                    // updateUiPush reads back.
                    PrefUtil.setIntSharedPreference(getApplicationContext(), "pushtimestarth", hour);
                    PrefUtil.setIntSharedPreference(getApplicationContext(), "pushtimestartm", minute);
                } else {
                    tvEndTime.setText(time);
                    PrefUtil.setIntSharedPreference(getApplicationContext(), "pushtimeendh", hour);
                    PrefUtil.setIntSharedPreference(getApplicationContext(), "pushtimeendm", minute);
                }
                CLog.d("hour : " + hour + " , minute : " + minute);
            }
        }, hour, minute, false);
        // Transparent window background so only the Holo dialog content is drawn.
        timePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        timePickerDialog.show();
    }

    /**
     * 호출 시 즉시 ui 적용시킨다.
     */
    private void updateUiPush() {
        // push on/off
        String pushOn = PrefUtil.getStringSharedPreference(getApplicationContext(), "pushon");
        // A missing pushon value counts as on, so push defaults to enabled.
        if (TextUtils.isEmpty(pushOn) || "Y".equals(pushOn)) {
            tbPushSet.setChecked(true);
            llHiddenPush.setVisibility(View.VISIBLE);
            // push time on/off
            String pushTimeOn = PrefUtil.getStringSharedPreference(getApplicationContext(), "pushtimeon");
            // A missing pushtimeon value counts as off; this branch changes only the row's
            // visibility, not the toggle.
            if (TextUtils.isEmpty(pushTimeOn) || "N".equals(pushTimeOn)) {
                llHiddenPushTime.setVisibility(View.GONE);
            } else {
                tbPushTimeSet.setChecked(true);

                llHiddenPushTime.setVisibility(View.VISIBLE);
                // start, end time
                int startH = PrefUtil.getIntSharedPreference(getApplicationContext(), "pushtimestarth");
                int startM = PrefUtil.getIntSharedPreference(getApplicationContext(), "pushtimestartm");
                int endH = PrefUtil.getIntSharedPreference(getApplicationContext(), "pushtimeendh");
                int endM = PrefUtil.getIntSharedPreference(getApplicationContext(), "pushtimeendm");
                // Times are written to the views only when all four stored values are above -1,
                // for example 22, 0, 7, 30 gives "22:00" and "07:30"; otherwise the views keep
                // their current text.
                if (startH > -1 && startM > -1 && endH > -1 && endM > -1) {
                    String start = String.format("%02d:%02d", startH, startM);  // %02d : 0으로 시작하고 2자리 보장
                    String end = String.format("%02d:%02d", endH, endM);
                    tvStartTime.setText(start);
                    tvEndTime.setText(end);
                }
            }
        } else {
            llHiddenPush.setVisibility(View.GONE);
            // With push off the time toggle is unchecked, matching the pushtimeon N that onClick
            // writes.
            tbPushTimeSet.setChecked(false);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 7931 is the overlay permission screen; the outcome comes from
        // Settings.canDrawOverlays (API 23, hence the target annotation), and resultCode is only
        // logged.
        if (requestCode == 7931) {
            CLog.d("resultCode : " + resultCode);
            if (Settings.canDrawOverlays(this)) {
                PrefUtil.setStringSharedPreference(getApplicationContext(), "floatingon", "Y");
            } else {
                PrefUtil.setStringSharedPreference(getApplicationContext(), "floatingon", "N");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (caulyBannerView != null) {
            caulyBannerView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Which ad views exist depends on the path taken, either a network's or a fallback's, so
        // each is destroyed only if it was created.
        if (fbBannerView != null) {
            fbBannerView.destroy();
        }
        if (caulyBannerView != null) {
            caulyBannerView.destroy();
        }
        if (caulyRectView != null) {
            caulyRectView.destroy();
        }
        if (fbRectView != null) {
            fbRectView.destroy();
        }
    }

    /**
     * 페이스북 하단 배너 광고 초기화, 실패 시 Cauly 배너로 대체
     */
    private void setFacebockBanner() {
        // A 50-dp-high Facebook banner; it is added to the layout only after a successful load.
        fbBannerView = new AdView(this, Common.FB_BANNER_AD_ID, AdSize.BANNER_HEIGHT_50);

        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                CLog.d("JEH", "FB onError : " + adError.getErrorCode() + " , " + adError.getErrorMessage());
                // Any Facebook load error switches the bottom banner to Cauly.
                setCaulyBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                CLog.d("JEH", "FB onAdLoaded");
                // Ad loaded callback
                if (fbBannerView.isAdInvalidated()) {
                    setCaulyBanner();
                } else {
                    addBannerView(fbBannerView);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                CLog.d("JEH", "FB onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                CLog.d("JEH", "FB onLoggingImpression");
            }
        };

        // Request an ad
        fbBannerView.loadAd(fbBannerView.buildLoadAdConfig().withAdListener(listener).build());
    }

    private void setCaulyBanner() {
        // A fallback asked for again keeps the Cauly banner already shown.
        if (caulyBannerView != null) return;
        // A Cauly banner with a fixed height, added to the layout right away rather than waiting
        // for a load callback.
        com.fsn.cauly.CaulyAdInfo adInfo = new com.fsn.cauly.CaulyAdInfoBuilder(Common.CAULY_AD_ID).
                bannerHeight("Fixed").build();
        caulyBannerView = new com.fsn.cauly.CaulyAdView(this);
        caulyBannerView.setAdInfo(adInfo);
        addBannerView(caulyBannerView);
    }

    private void addBannerView(View v) {
        try {
            // The banner is appended as the last child of rlMain; any exception, such as a missing
            // container, is swallowed and the screen simply has no banner.
            LinearLayout rootLayout = findViewById(R.id.rlMain);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(params);
            rootLayout.addView(v);
        } catch (Exception e) {
        }
    }

    private void setFinishCaulyAd() {
        // Cauly native ad rendered with the exit_nativie_dialog_view layout, its main image placed
        // in R.id.icon at a 300x300 ratio.
        com.fsn.cauly.CaulyAdInfo adInfo =
                new com.fsn.cauly.CaulyNativeAdInfoBuilder(Common.CAULY_AD_ID).layoutID(R.layout.exit_nativie_dialog_view)
                        .mainImageID(R.id.icon).adRatio("300x300").build();
        caulyRectView = new com.fsn.cauly.CaulyNativeAdView(this);
        caulyRectView.setAdInfo(adInfo);

        com.fsn.cauly.CaulyNativeAdViewListener adListener = new com.fsn.cauly.CaulyNativeAdViewListener() {
            @Override
            public void onReceiveNativeAd(com.fsn.cauly.CaulyNativeAdView adView, boolean isChargeableAd) {
                CLog.d("JEH", "onReceiveNativeAd");
                // A received native ad is moved into a freshly inflated exit dialog view.
                addFinishAdView(caulyRectView);
            }

            @Override
            public void onFailedToReceiveNativeAd(com.fsn.cauly.CaulyNativeAdView caulyNativeAdView, int errCode, String errMsg) { }
        };

        caulyRectView.setAdViewListener(adListener);
        caulyRectView.request();
    }

    private void setFinishFBAd() {
        // A 250-dp-high Facebook rectangle for the exit dialog; it is loaded up front so it is
        // ready when back is pressed.
        fbRectView = new AdView(this, Common.FB_RECT_AD_ID, AdSize.RECTANGLE_HEIGHT_250);

        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                CLog.d("JEH", "FB onError : " + adError.getErrorCode() + " , " + adError.getErrorMessage());
                // A Facebook error falls back to the Cauly native ad.
                setFinishCaulyAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                CLog.d("JEH", "FB onAdLoaded");
                // Ad loaded callback
                if (fbRectView.isAdInvalidated()) {
                    // An invalidated rectangle ad is also replaced by the Cauly native ad.
                    setFinishCaulyAd();
                } else {
                    addFinishAdView(fbRectView);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                CLog.d("JEH", "FB onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                CLog.d("JEH", "FB onLoggingImpression");
            }
        };

        // Request an ad
        fbRectView.loadAd(fbRectView.buildLoadAdConfig().withAdListener(listener).build());
    }

    private void addFinishAdView(View v) {
        try {
            // Each loaded ad gets a new dialog layout, and dialogView is reassigned before
            // addView, so an exception after inflating leaves the dialog with an empty ad
            // container.
            dialogView = getLayoutInflater().inflate(R.layout.exit_dialog_view, null);
            RelativeLayout rlDialog = dialogView.findViewById(R.id.rlAdParent);
            // An ad loaded again leaves the previous dialogView for the new one.
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
            rlDialog.addView(v);
        } catch (Exception e) {
        }
    }
}
