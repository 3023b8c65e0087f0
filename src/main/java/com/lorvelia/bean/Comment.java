package com.lorvelia.bean;

import com.google.gson.annotations.Expose;

/**
 * One comment of an album.
 */
public class Comment {

	@Expose
	private String username;
	@Expose
	private String content;
	@Expose
	private String putime;

	public Comment() {
	}

	public String getUsername() {
		return username;
	}

	public String getContent() {
		return content;
	}

	public String getPutime() {
		return putime;
	}
}
