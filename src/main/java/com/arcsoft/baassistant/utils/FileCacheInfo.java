package com.arcsoft.baassistant.utils;

/**
 * Holds a cache file's last modified time as a string and its modified flag, 1 if modified and 0
 * if not.
 */
public class FileCacheInfo {

	//保存缓存文件的最后一次修改时间
	private String mAccessTime;
	//保存缓存文件的修改状态0/1
	private int mModifyState;
	
	/**
	 * 获取缓存文件中数据的修改状态
	 * @return 如果修改为1,否则为0
	 */
	public int getIntModifyState() {
		return mModifyState;
	}

	/**
	 * 设置缓存文件中数据的修改状态
	 * @param state 如果修改为1,否则为0
	 */
	public void setIntModifyState(int state) {
		this.mModifyState = state;
	}

	/**
	 * 获取缓存文件中最后一次修改的时间
	 * @return 返回缓存文件的最后一次修改时间
	 */
	public String getAccessTime() {
		return mAccessTime;
	}

	/**
	 * 设置缓存文件中最后的一次修改时间
	 * @param Time 缓存文件的最后一次修改时间
	 */
	public void setAccessTime(String Time) {
		this.mAccessTime = Time;
	}
		
}
