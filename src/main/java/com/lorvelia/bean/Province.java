package com.lorvelia.bean;

import com.google.gson.annotations.Expose;

/**
 * A province from assets/province.json (a top-level array).
 */
public class Province {

	@Expose
	private String id;
	@Expose
	private String name;

	public Province() {
	}
}
