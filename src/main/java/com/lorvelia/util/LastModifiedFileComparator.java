package com.lorvelia.util;

import java.io.File;
import java.util.Comparator;

/**
 * 按修改时间排序文件，最早修改的在前
 */
public class LastModifiedFileComparator implements Comparator<File> {

	@Override
	public int compare(File f1, File f2) {
		return Long.compare(f1.lastModified(), f2.lastModified());
	}
}
