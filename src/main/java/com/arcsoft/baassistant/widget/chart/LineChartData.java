package com.arcsoft.baassistant.widget.chart;

/**
 * One point of a LineChart: its value on the first line and, for a two-line chart, on the second.
 */
public class LineChartData {
	public double firstLineValue = 0;
	public double secondLineValue = 0;
}
