package com.lorvelia.bean;

/**
 * A share target: its name and icon resource id.
 */
public class SNS {

	private String name;
	private int icon;

	public SNS() {
	}

	public SNS(String name, int icon) {
		this.name = name;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}
}
