package com.lorvelia.bean;

import java.util.List;

/**
 * The parts of a question-detail reply: the question, its asker, the accepted answer and all answers.
 */
public class QuestionDetaile {

	private QuestionNewState mQuestionNewState;
	private Wd_User mWd_User;
	private Wd_Anser accessAnser;
	private List<Wd_Anser> mansers;

	public QuestionDetaile() {
	}

	public QuestionNewState getmQuestionNewState() {
		return mQuestionNewState;
	}

	public void setmQuestionNewState(QuestionNewState mQuestionNewState) {
		this.mQuestionNewState = mQuestionNewState;
	}

	public Wd_User getmWd_User() {
		return mWd_User;
	}

	public void setmWd_User(Wd_User mWd_User) {
		this.mWd_User = mWd_User;
	}

	public Wd_Anser getAccessAnser() {
		return accessAnser;
	}

	public void setAccessAnser(Wd_Anser accessAnser) {
		this.accessAnser = accessAnser;
	}

	public List<Wd_Anser> getMansers() {
		return mansers;
	}

	public void setMansers(List<Wd_Anser> mansers) {
		this.mansers = mansers;
	}
}
