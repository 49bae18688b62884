/* Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor): fetches search and channel pages from the YouTube address setting (system property newpipe.youtube) through the Downloader given to NewPipe.init, and turns them into items and next pages. */
package org.schabi.newpipe.extractor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.services.youtube.YoutubeService;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of videos in pages: {"items": [{"id", "title", "uploader", "duration", "views", "date"}], "nextPage": url}.
 */
public abstract class ListExtractor<R extends StreamInfoItem> {
	private final String url;
	private InfoItemsPage<R> initialPage;

	protected ListExtractor(String url) {
		this.url = url;
	}

	public void fetchPage() throws IOException, JSONException {
		initialPage = getPage(new Page(url));
	}

	public InfoItemsPage<R> getInitialPage() {
		return initialPage;
	}

	@SuppressWarnings("unchecked")
	public InfoItemsPage<R> getPage(Page page) throws IOException, JSONException {
		JSONObject json = new JSONObject(NewPipe.getDownloader().get(page.getUrl()));
		String base = YoutubeService.getBaseUrl();
		List<R> items = new ArrayList<>();
		JSONArray array = json.getJSONArray("items");
		for (int i = 0; i < array.length(); i++) {
			JSONObject v = array.getJSONObject(i);
			String id = v.getString("id");
			items.add((R) new StreamInfoItem(base + "/watch?v=" + id, v.getString("title"), base + "/vi/" + id + "/hqdefault.jpg",
					v.optString("uploader", null), v.optLong("duration", -1), v.optLong("views", -1), v.optString("date", null)));
		}
		String next = json.optString("nextPage", null);
		return new InfoItemsPage<>(items, next == null ? null : new Page(next));
	}

	public static class InfoItemsPage<T> {
		private final List<T> items;
		private final Page nextPage;

		public InfoItemsPage(List<T> items, Page nextPage) {
			this.items = items;
			this.nextPage = nextPage;
		}

		public List<T> getItems() {
			return items;
		}

		public boolean hasNextPage() {
			return nextPage != null;
		}

		public Page getNextPage() {
			return nextPage;
		}
	}
}
