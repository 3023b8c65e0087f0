package com.lorvelia.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One gallery set from the getimg "content" array. The picture list comes from the key "imgs".
 */
public class Xiaoguotu {

	@Expose
	private int width;
	@Expose
	private int height;
	@Expose
	private String filename;
	@Expose
	private String oldcid;
	@Expose
	private String commentnum;
	@Expose
	@SerializedName("imgs")
	private List<Pic> pics = new ArrayList<Pic>();

	public Xiaoguotu() {
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getOldcid() {
		return oldcid;
	}

	public void setOldcid(String oldcid) {
		this.oldcid = oldcid;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}

	public List<Pic> getPics() {
		return pics;
	}

	public void setPics(List<Pic> pics) {
		this.pics = pics;
	}
}
