package com.lorvelia.bean;

import com.google.gson.annotations.Expose;

/**
 * One picture of a gallery set (an item of "imgs"). id and mtitle are set locally, not parsed.
 */
public class Pic {

	@Expose
	private String filename;
	@Expose
	private String commentnumber;

	private String id;
	private String mtitle;

	public Pic() {
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getCommentnumber() {
		return commentnumber;
	}

	public void setCommentnumber(String commentnumber) {
		this.commentnumber = commentnumber;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMtitle() {
		return mtitle;
	}

	public void setMtitle(String mtitle) {
		this.mtitle = mtitle;
	}
}
