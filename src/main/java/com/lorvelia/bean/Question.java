package com.lorvelia.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A question list item. lastanswerdate is "无" when nobody has answered yet.
 */
public class Question implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	private String ask_id;
	@Expose
	private String subject;
	@Expose
	private String answner_nums;
	@Expose
	private String putdate;
	@Expose
	private String headphotourl;
	@Expose
	private String ask_username;
	@Expose
	private String city;
	@Expose
	private String lastanswerdate;

	public Question() {
	}

	/**
	 * Used by ZhuantiDB.get(). Arguments 5, 6, 10 and 12 are not stored: no caller reads them.
	 */
	public Question(String ask_id, String subject, String answner_nums, String putdate, String arg5,
			String arg6, String headphotourl, String ask_username, String city, String arg10,
			String lastanswerdate, String lastanswerusername) {
		this.ask_id = ask_id;
		this.subject = subject;
		this.answner_nums = answner_nums;
		this.putdate = putdate;
		this.headphotourl = headphotourl;
		this.ask_username = ask_username;
		this.city = city;
		this.lastanswerdate = lastanswerdate;
	}

	public String getAsk_id() {
		return ask_id;
	}

	public String getSubject() {
		return subject;
	}

	public String getAnswner_nums() {
		return answner_nums;
	}

	public String getPutdate() {
		return putdate;
	}

	public String getHeadphotourl() {
		return headphotourl;
	}

	public String getAsk_username() {
		return ask_username;
	}

	public String getCity() {
		return city;
	}

	public String getLastanswerdate() {
		return lastanswerdate;
	}
}
