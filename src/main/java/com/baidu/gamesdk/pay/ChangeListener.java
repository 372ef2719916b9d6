package com.baidu.gamesdk.pay;

/**
 * 监听实体对象变化的监听器
 *
 */
public interface ChangeListener {

	/**
	 * 实体对象变化的回调方法
	 *
	 * @param changed
	 *            实体对象是否已修改
	 */
	public void onChanged(boolean changed);
}
