package com.lorvelia.bean;

import com.google.gson.annotations.Expose;

/**
 * One home slide item (content array of HOMECHOOSE_URL).
 */
public class HomeChoose {

	@Expose
	private String id;
	@Expose
	private String title;
	@Expose
	private String pic;
	@Expose
	private String url;

	public HomeChoose() {
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}
}
