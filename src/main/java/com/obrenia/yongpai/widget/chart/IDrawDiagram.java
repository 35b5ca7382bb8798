package com.obrenia.yongpai.widget.chart;

import java.util.List;

/**
 * 绘制图表接口
 * 
 */
public interface IDrawDiagram<T> {
	/**
	 * 设置数据
	 * 
	 * @param xValues
	 *            x轴数据标签
	 * @param yValues
	 *            y轴数据
	 * @param label
	 *            数据集标签
	 * @param maxDataValues
	 *            最大数据值，用于设定y轴范围
	 * @param maxDataCount
	 *            最大数据数量,用于设定y轴上显示数据个数
	 */
	public void setData(List<String> xValues, List<T> yValues, String label, float maxDataValues, int maxDataCount);
}
