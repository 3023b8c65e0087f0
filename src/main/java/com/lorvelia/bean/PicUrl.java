package com.lorvelia.bean;

import java.io.Serializable;

/**
 * One entry of the big-picture viewer. position is 1-based, kept as text.
 */
public class PicUrl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String filename;
	private String position;

	public PicUrl() {
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
