package com.lorvelia.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：按加入顺序保存，同名参数取最后一次的值。
 * "url" 与 "requestype" 是控制参数，不作为字段发送。
 */
public class To8toParameters {

	private Map<String, String> params = new LinkedHashMap<String, String>();
	private Map<String, FileItem> attachments = new LinkedHashMap<String, FileItem>();

	public void addParam(String key, String value) {
		params.remove(key);
		params.put(key, value == null ? "" : value);
	}

	public void addAttachment(String key, FileItem item) {
		attachments.put(key, item);
	}

	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, FileItem> getAttachments() {
		return attachments;
	}
}
