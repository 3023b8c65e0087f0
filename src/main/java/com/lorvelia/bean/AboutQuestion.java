package com.lorvelia.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A related-question search hit.
 */
public class AboutQuestion implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	private String ask_id;
	@Expose
	private String subject;
	@Expose
	private String ask_username;
	@Expose
	private String putdate;
	@Expose
	private String anwser_content;
	@Expose
	private String lastanswerdate;

	public AboutQuestion() {
	}

	public String getAsk_id() {
		return ask_id;
	}

	public String getSubject() {
		return subject;
	}

	public String getAsk_username() {
		return ask_username;
	}

	public String getPutdate() {
		return putdate;
	}

	public String getAnwser_content() {
		return anwser_content;
	}

	public String getLastanswerdate() {
		return lastanswerdate;
	}
}
