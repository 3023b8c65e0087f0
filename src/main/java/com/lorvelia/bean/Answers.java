package com.lorvelia.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One date group of a chat thread. date is "yy-MM-dd HH:mm".
 */
public class Answers {

	@Expose
	private String date;
	@Expose
	private List<AnswersMessage> message;

	public Answers() {
	}

	public String getDate() {
		return date;
	}

	public List<AnswersMessage> getMessage() {
		return message;
	}
}
