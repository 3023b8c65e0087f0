package com.lorvelia.bean;

import com.google.gson.annotations.Expose;

/**
 * A decoration budget option (config "zxys" array).
 */
public class PriceKeyValue {

	@Expose
	private String id;
	@Expose
	private String name;

	public PriceKeyValue() {
	}
}
