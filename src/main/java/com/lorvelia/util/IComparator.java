package com.lorvelia.util;

import com.lorvelia.bean.SerchFilter;

import java.util.Comparator;

/**
 * 城市排序：按拼音，拼音相同按名称
 */
public class IComparator implements Comparator<SerchFilter> {

	@Override
	public int compare(SerchFilter lhs, SerchFilter rhs) {
		String l = lhs.getPinyin() == null ? "" : lhs.getPinyin();
		String r = rhs.getPinyin() == null ? "" : rhs.getPinyin();
		int c = l.compareToIgnoreCase(r);
		return c != 0 ? c : String.valueOf(lhs.getName()).compareTo(String.valueOf(rhs.getName()));
	}
}
