package com.lorvelia.bean;

/**
 * A guess-filter record: type the filter key it belongs to (z, h, s or j), name the chosen option's display name,
 * keycode the option id as text.
 */
public class Recode {

	private String type;
	private String name;
	private String keycode;
	private int count;

	public Recode() {
	}

	public Recode(String type, String name, String keycode, int count) {
		this.type = type;
		this.name = name;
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
