package com.arcsoft.baassistant.application.salesrank;

/**
 * 门店排行中的某一个排行及统计信息
 */
public class RankInfo implements Comparable<RankInfo> {
	/** 唯一识别对象 */
	public String id;
	/** 名称 */
	public String name;
	/** 排名 */
	public int rank = 1;
	/** 销售额 */
	public double value = 0;
	/** 百分比 */
	public double percent = 0.0f;
	/** 排名上升下降 0表示升降都无，大于0表示上升，此数值为上升排名 */
	public int updown = 0;

	/**
	 * Sorts highest value first. Equal values compare as equal.
	 */
	@Override
	public int compareTo(RankInfo another) {
		return Double.compare(another.value, this.value);
	}
}
