package com.lorvelia.bean;

import java.util.List;

/**
 * A gallery set as read by JsonParserUtils.getMaps; imgsList holds the pictures' filenames.
 */
public class Maps {

	private int width;
	private int height;
	private String oldcid;
	private String uid;
	private String likenum;
	private String filename;
	private List<String> imgsList;

	public Maps() {
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setOldcid(String oldcid) {
		this.oldcid = oldcid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setLikenum(String likenum) {
		this.likenum = likenum;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setImgsList(List<String> imgsList) {
		this.imgsList = imgsList;
	}
}
