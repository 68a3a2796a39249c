package com.arcsoft.baassistant.widget.chart;

/**
 * One slice of a PieChart: the text drawn on it, its value (its size against the others'), and an
 * extra text for the caller (such as the name in a legend).
 */
public class PieChartData {
	public String label;
	public double value;
	public String extra;

	public PieChartData(String label, double value, String extra) {
		this.label = label;
		this.value = value;
		this.extra = extra;
	}
}
