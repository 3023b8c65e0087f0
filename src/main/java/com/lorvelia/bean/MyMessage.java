package com.lorvelia.bean;

import com.google.gson.annotations.Expose;

/**
 * A message-centre row. The key andwer_id is spelled as the server sends it.
 */
public class MyMessage {

	@Expose
	private String ask_id;
	@Expose
	private String andwer_id;
	@Expose
	private String ask_uid;
	@Expose
	private String an_uid;
	@Expose
	private String nick;
	@Expose
	private String ask_nick;
	@Expose
	private String unread_sum;
	@Expose
	private String content;
	@Expose
	private String time;
	@Expose
	private String headphoto;

	public MyMessage() {
	}

	public String getAsk_id() {
		return ask_id;
	}

	public String getAndwer_id() {
		return andwer_id;
	}

	public String getAsk_uid() {
		return ask_uid;
	}

	public String getAn_uid() {
		return an_uid;
	}

	public String getNick() {
		return nick;
	}

	public String getAsk_nick() {
		return ask_nick;
	}

	public String getUnread_sum() {
		return unread_sum;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getHeadphoto() {
		return headphoto;
	}
}
