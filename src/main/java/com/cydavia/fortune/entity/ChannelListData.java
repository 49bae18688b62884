package com.cydavia.fortune.entity;

/**
 * One row of a channel list: its name, a subtitle and the drawable shown beside them.
 */
public class ChannelListData {
	private String title;
	private String subtitle;
	private int image;

	public ChannelListData(String title, String subtitle, int image) {
		this.title = title;
		this.subtitle = subtitle;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public int getImage() {
		return image;
	}
}
