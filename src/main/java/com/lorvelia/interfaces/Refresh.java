/*
 * Declares one method for asking an implementer to reload its data.
 */
package com.lorvelia.interfaces;

/**
 * 数据刷新接口
 * 
 */
public interface Refresh {

	public void refdata();
}
