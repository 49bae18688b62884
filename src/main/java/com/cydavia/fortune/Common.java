package com.cydavia.fortune;

/**
 * App-wide switches, ad ids, tab and channel tables, and the backend addresses.
 */
public class Common {
	// Debug logging through CLog; off in the app.
	public static boolean IS_LOG = false;
	// When set, the ad ids and SERVER_VER are taken from the backend's getAdKeyInfo answer.
	public static boolean IS_AD_REAL = true;

	public static String FB_FULL_AD_ID = "fb_front";
	public static String FB_FULL_AD_ID2 = "fb_front2";
	public static String FB_BANNER_AD_ID = "fb_banner";
	public static String FB_RECT_AD_ID = "fb_end";
	public static String CAULY_AD_ID = "cauly";

	// The newest versionCode the backend knows; a higher one than the app's forces an update.
	public static String SERVER_VER = "1";

	// The backend hosts; the system properties fortune.adserver and fortune.api point them elsewhere.
	public static String AD_SERVER = System.getProperty("fortune.adserver", "https://adserver.example");
	public static String API_SERVER = System.getProperty("fortune.api", "https://api.example");

	public static int APPTYPE = 0;
	public static String[] APP_TITLE = {"실시간 뉴스"};

	// Tab titles: live list, broadcasters, economy channels, favourites.
	public static String[] CHANNEL_NAME1 = {"실시간", "방송사", "경제", "즐겨찾기"};
	public static String[] CHANNEL_NAME2 = CHANNEL_NAME1;
	public static String[] CHANNEL_NAME3 = CHANNEL_NAME1;
	public static String[] CHANNEL_NAME4 = CHANNEL_NAME1;

	// Uploaders whose live streams are left out of the live list.
	public static String[] ETC_AUTHOR_NAME = {"오마이TV", "뉴스타운"};

	// The rows of ChannelListFragment, in its order.
	public static String[] ETC_CHANNEL_ID = {"UCkbsnews", "UCmbcnews", "UCsbsnews", "UCjtbcnews", "UCytnnews",
			"UCyonhapnews", "UCchannelanews", "UCtvchosun", "UCmbnnews"};
	public static String[] ETC_CHANNEL_NAME = {"KBS뉴스", "MBC뉴스", "SBS뉴스", "JTBC뉴스", "YTN뉴스", "연합뉴스",
			"채널A뉴스", "TV조선", "MBN뉴스"};

	// The rows of ChannelListFragment2, in its order.
	public static String[] ETC_CHANNEL_ID2 = {"UCwowtv", "UCmktv", "UCmtn", "UCsentv"};
	public static String[] ETC_CHANNEL_NAME2 = {"한국경제TV", "매일경제TV", "MTN 머니투데이방송", "서울경제TV"};
}
