package com.lorvelia.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * A filter option, or a group of options (serchFilters). id 0 means "all / no filter".
 */
public class SerchFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private String name;
	@Expose
	private String pinyin;

	public boolean hasselected;

	private List<SerchFilter> serchFilters;

	public SerchFilter() {
	}

	public SerchFilter(String name) {
		this.name = name;
	}

	public SerchFilter(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public SerchFilter(int id, String name, String pinyin) {
		this.id = id;
		this.name = name;
		this.pinyin = pinyin;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setHasselected(boolean hasselected) {
		this.hasselected = hasselected;
	}

	public List<SerchFilter> getSerchFilters() {
		return serchFilters;
	}

	public void setSerchFilters(List<SerchFilter> serchFilters) {
		this.serchFilters = serchFilters;
	}
}
