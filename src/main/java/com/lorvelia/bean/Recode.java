package com.lorvelia.bean;

/**
 * A guess-filter record. name is the filter key sent to the server (e.g. "space"), type the
 * option's display name and keycode the option id as text.
 */
public class Recode {

	private String name;
	private String type;
	private String keycode;
	private int count;

	public Recode() {
	}

	public Recode(String name, String type, String keycode, int count) {
		this.name = name;
		this.type = type;
		this.keycode = keycode;
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getKeycode() {
		return keycode;
	}
}
