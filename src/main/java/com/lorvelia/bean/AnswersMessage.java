package com.lorvelia.bean;

import com.google.gson.annotations.Expose;

/**
 * One chat line. An id of "-1" to "-4" marks an accept/invite notice; image is "" or a picture URL.
 */
public class AnswersMessage {

	@Expose
	private String id;
	@Expose
	private String uid;
	@Expose
	private String nick;
	@Expose
	private String headphoto;
	@Expose
	private String content;
	@Expose
	private String image;

	public AnswersMessage() {
	}

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getNick() {
		return nick;
	}

	public String getHeadphoto() {
		return headphoto;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}
}
