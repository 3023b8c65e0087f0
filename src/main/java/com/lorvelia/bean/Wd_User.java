package com.lorvelia.bean;

/**
 * The asker of a question detail (plain Gson).
 */
public class Wd_User {

	private String name;

	public Wd_User() {
	}

	public String getName() {
		return name;
	}
}
