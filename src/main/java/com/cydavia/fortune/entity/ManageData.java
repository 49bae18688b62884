/*
 * Holds one video entry's strings (thumbnail URL, id, title, upload date, hits, play time, author,
 * favor, addList) and lets it pass between Android components as a Parcelable. CREATOR rebuilds an
 * instance through the Parcel constructor, which reads the fields back in the same order
 * writeToParcel writes them. After construction only favor can change.
 */
package com.cydavia.fortune.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ManageData implements Parcelable {
	// ID
	private String videoId = null;
	// Image Uri
	private String thumbUrl = null;
	// Title
	private String title = null;
	// Upload Date
	private String date = null;
	// Hits
	private String hits = null;
	// Play Time
	private String playTime = null;
	// Author
	private String author = null;
	// Favor
	private String favor = null;
	// Add Playlist
	private String addList = null;

	/**
	 * Android finds this field by its name CREATOR when unparceling, so renaming or removing it
	 * breaks every read of a ManageData from a Parcel.
	 */
	public static final Parcelable.Creator<ManageData> CREATOR = new Parcelable.Creator<ManageData>() {
		@Override
		public ManageData createFromParcel(Parcel source) {
			return new ManageData(source);
		}

		@Override
		public ManageData[] newArray(int size) {
			return new ManageData[size];
		}
	};

	public ManageData(Parcel src) {
		readFromParcel(src);
	}

	/**
	 * The argument order starts with thumbUrl and then videoId, following the parcel order rather
	 * than the field order, so callers must not swap the first two.
	 */
	public ManageData(String thumbUrl, String videoId, String title, String date, String hits, String playTime, String author, String favor, String addList) {
		this.thumbUrl = thumbUrl;
		this.videoId = videoId;
		this.title = title;
		this.date = date;
		this.hits = hits;
		this.playTime = playTime;
		this.author = author;
		this.favor = favor;
		this.addList = addList;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getHits() {
		return hits;
	}

	public String getAuthor() {
		return author;
	}

	public String getPlayTime() {
		return playTime;
	}

	public String getFavor() {
		return favor;
	}

	public void setFavor(String isFavor) {
		favor = isFavor;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(thumbUrl);
		dest.writeString(videoId);
		dest.writeString(title);
		dest.writeString(date);
		dest.writeString(hits);
		dest.writeString(playTime);
		dest.writeString(author);
		dest.writeString(favor);
		dest.writeString(addList);
	}

	/**
	 * Must stay in step with writeToParcel: adding a field in one method and not the other shifts
	 * every later value into the wrong field.
	 */
	private void readFromParcel(Parcel src) {
		thumbUrl = src.readString();
		videoId = src.readString();
		title = src.readString();
		date = src.readString();
		hits = src.readString();
		playTime = src.readString();
		author = src.readString();
		favor = src.readString();
		addList = src.readString();
	}
}
