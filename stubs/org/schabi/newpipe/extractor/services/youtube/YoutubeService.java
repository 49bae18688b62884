/* Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor): fetches search and channel pages from the YouTube address setting (system property newpipe.youtube) through the Downloader given to NewPipe.init, and turns them into items and next pages. */
package org.schabi.newpipe.extractor.services.youtube;

import org.schabi.newpipe.extractor.search.SearchExtractor;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeChannelExtractor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class YoutubeService {
	public static String getBaseUrl() {
		return System.getProperty("newpipe.youtube", "https://www.youtube.com");
	}

	public SearchExtractor getSearchExtractor(String query, List<String> contentFilters, String sortFilter) throws UnsupportedEncodingException {
		return new SearchExtractor(getBaseUrl() + "/results?search_query=" + URLEncoder.encode(query, "UTF-8"));
	}

	/** url: a channel's address, ".../channel/ID". */
	public YoutubeChannelExtractor getChannelExtractor(String url) {
		String id = url.substring(url.indexOf("/channel/") + "/channel/".length());
		return new YoutubeChannelExtractor(getBaseUrl() + "/channel/" + id + "/videos");
	}
}
