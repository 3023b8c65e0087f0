package com.lorvelia.bean;

/**
 * A question of the current user; same fields as Question.
 */
public class MyQuestion extends Question {

	private static final long serialVersionUID = 1L;

	public MyQuestion() {
	}
}
