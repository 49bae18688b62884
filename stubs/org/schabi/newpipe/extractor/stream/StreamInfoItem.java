/* Stand-in for the NewPipe extractor (org.schabi.newpipe.extractor): fetches search and channel pages from the YouTube address setting (system property newpipe.youtube) through the Downloader given to NewPipe.init, and turns them into items and next pages. */
package org.schabi.newpipe.extractor.stream;

/** One video; a live stream has duration -1, an unknown count is -1. */
public class StreamInfoItem {
	private final String url;
	private final String name;
	private final String thumbnailUrl;
	private final String uploaderName;
	private final long duration;
	private final long viewCount;
	private final String textualUploadDate;

	public StreamInfoItem(String url, String name, String thumbnailUrl, String uploaderName, long duration, long viewCount, String textualUploadDate) {
		this.url = url;
		this.name = name;
		this.thumbnailUrl = thumbnailUrl;
		this.uploaderName = uploaderName;
		this.duration = duration;
		this.viewCount = viewCount;
		this.textualUploadDate = textualUploadDate;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getUploaderName() {
		return uploaderName;
	}

	public long getDuration() {
		return duration;
	}

	public long getViewCount() {
		return viewCount;
	}

	public String getTextualUploadDate() {
		return textualUploadDate;
	}
}
