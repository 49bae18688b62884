/* Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor): fetches search and channel pages from the YouTube address setting (system property newpipe.youtube) through the Downloader given to NewPipe.init, and turns them into items and next pages. */
package org.schabi.newpipe.extractor.downloader;

import java.io.IOException;

public abstract class Downloader {
	/** The body of the page at url; an IOException when it can't be had. */
	public abstract String get(String url) throws IOException;
}
