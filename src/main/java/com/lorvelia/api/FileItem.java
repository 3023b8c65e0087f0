package com.lorvelia.api;

import java.io.File;

/**
 * 上传的文件
 */
public class FileItem {

	private File file;

	public FileItem(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public String getFileName() {
		return file.getName();
	}

	public String getMimeType() {
		return file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
	}
}
