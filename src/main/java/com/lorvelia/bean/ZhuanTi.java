package com.lorvelia.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * An album (专题). pic is the cover image URL.
 */
public class ZhuanTi implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	private String id;
	@Expose
	private String title;
	@Expose
	private String pic;
	@Expose
	private String commentnumber;

	public ZhuanTi() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCommentnumber() {
		return commentnumber;
	}

	public void setCommentnumber(String commentnumber) {
		this.commentnumber = commentnumber;
	}
}
