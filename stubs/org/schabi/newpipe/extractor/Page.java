/* Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor): fetches search and channel pages from the YouTube address setting (system property newpipe.youtube) through the Downloader given to NewPipe.init, and turns them into items and next pages. */
package org.schabi.newpipe.extractor;

public class Page {
	private final String url;

	public Page(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
