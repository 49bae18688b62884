package com.cydavia.fortune.support;

import com.cydavia.fortune.net.URLConn;

import org.schabi.newpipe.extractor.downloader.Downloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * NewPipe's downloader for the app: every page NewPipe fetches goes through the app's URLConn.
 */
public class DownloaderImpl extends Downloader {
	private static DownloaderImpl instance;

	private DownloaderImpl() {
	}

	/**
	 * Takes no client settings; null gives the defaults. The instance is kept and returned.
	 */
	public static DownloaderImpl init(Object builder) {
		instance = new DownloaderImpl();
		return instance;
	}

	@Override
	public String get(String url) throws IOException {
		URLConn conn = new URLConn();
		int code = conn.UrlConn(new URL(url), null);
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + code + " for " + url);
		}
		return conn.getInputStreamToString();
	}
}
