/* Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor): fetches search and channel pages from the YouTube address setting (system property newpipe.youtube) through the Downloader given to NewPipe.init, and turns them into items and next pages. */
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.downloader.Downloader;

public class NewPipe {
	private static Downloader downloader;

	public static void init(Downloader d) {
		downloader = d;
	}

	public static Downloader getDownloader() {
		return downloader;
	}
}
