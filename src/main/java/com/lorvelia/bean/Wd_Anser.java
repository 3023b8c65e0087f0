package com.lorvelia.bean;

/**
 * One answer of a question detail (plain Gson). content "" means a picture answer.
 */
public class Wd_Anser {

	private String anid;
	private String uid;
	private String name;
	private String headphoto;
	private String content;
	private String add_content;
	private String answerdate;

	public Wd_Anser() {
	}

	public String getAnid() {
		return anid;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getHeadphoto() {
		return headphoto;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_content() {
		return add_content;
	}

	public String getAnswerdate() {
		return answerdate;
	}
}
