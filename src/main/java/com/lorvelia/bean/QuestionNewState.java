package com.lorvelia.bean;

/**
 * The question header of a detail reply (plain Gson). direction "" means show subject;
 * filename is a picture URL or empty.
 */
public class QuestionNewState {

	private String uid;
	private String subject;
	private String direction;
	private String putdate;
	private String filename;

	public QuestionNewState() {
	}

	public String getUid() {
		return uid;
	}

	public String getSubject() {
		return subject;
	}

	public String getDirection() {
		return direction;
	}

	public String getPutdate() {
		return putdate;
	}

	public String getFilename() {
		return filename;
	}
}
