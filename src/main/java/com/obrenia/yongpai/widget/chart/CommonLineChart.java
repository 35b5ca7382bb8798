/*
 * Wraps an MPAndroidChart LineChart so a caller can draw one labelled line series: the constructor
 * applies fixed axis, grid and legend styling once through intChart, and each setData call builds
 * a single dataset, styles it, pins the left axis to 0..maxDataValues and animates the redraw.
 * getColors supplies the line colors and is the hook subclasses override, so styling and data stay
 * in this class while only the palette varies.
 */
package com.obrenia.yongpai.widget.chart;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 曲线图
 */
public class CommonLineChart implements IDrawDiagram<Float> {
    /**
     * Chart view passed in by the caller; all configuration is applied to it directly rather than
     * copied.
     */
    protected LineChart mChart;

    /**
     * Styling runs here, so every instance is configured before any setData call.
     */
    public CommonLineChart(LineChart chart) {
        mChart = chart;
        intChart();
    }

    protected void intChart() {
        // An empty description keeps the chart's corner text blank.
        mChart.setDescription("");//数据描述
        mChart.setTouchEnabled(true);//可点击
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);//x轴显示在底部
        mChart.getAxisRight().setEnabled(false); //右边不显示y轴
        mChart.getXAxis().setDrawGridLines(false);
        mChart.getXAxis().setAvoidFirstLastClipping(true);//图表将避免第一个和最后一个标签超出图表边缘
        mChart.setDrawGridBackground(true);//设置网格背景
        mChart.getAxisLeft().setDrawLabels(true);//网格边上的标签

        //图例设置
        mChart.getLegend().setEnabled(true);
        mChart.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        mChart.getLegend().setFormSize(10f);
        mChart.getLegend().setTextSize(14f);
        mChart.getLegend().setForm(Legend.LegendForm.CIRCLE);
    }

    /**
     * Replaces whatever data the chart held with one new series; xValues and yValues are expected
     * to line up by index.
     */
    @Override
    public void setData(List<String> xValues, List<Float> yValues, String label, float maxDataValues, int maxDataCount) {
        int[] colors = new int[]{Color.parseColor("#000000")};
        ArrayList<Integer> graphColor = new ArrayList<>();
        for (int i : colors)
            graphColor.add(i);

        // Each y value becomes an Entry keyed by its list index, which pairs it with the label at
        // the same index in xValues; for example yValues [3.5, 7] with xValues ["Mon", "Tue"]
        // plots 3.5 at "Mon" and 7 at "Tue".
        ArrayList<Entry> yVals = new ArrayList<>();
        for (int i = 0; i < yValues.size(); i++) {
            Float val = yValues.get(i);
            yVals.add(new Entry(val, i));
        }

        LineDataSet dataSet = new LineDataSet(yVals, label);
        // The dataset receives the whole list from getColors, so a subclass changes the line color
        // by overriding that method alone.
        dataSet.setColors(getColors());//设置线颜色
        dataSet.setLineWidth(1.75f);//设置线的宽度
        dataSet.setCircleRadius(4f);//设置绘图点半径
        dataSet.setCircleColor(Color.parseColor("#24b562"));//设置绘图点颜色
        dataSet.setDrawCircles(true);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        // LineData holds this same dataSet object, so the fill and value settings applied after
        // mChart.setData still take effect before the chart redraws.
        final LineData data = new LineData(xValues, dataSets);
        mChart.setData(data);
        //画曲线下的区
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(Color.parseColor("#01a98e"));
        dataSet.setFillAlpha(30);
        dataSet.setDrawValues(true);

        dataSet.setDrawCubic(false);//圆滑曲线
        //线上值尺寸
        dataSet.setValueTextSize(12f);

        // With force set to false the label count is a target the axis may adjust, not an exact
        // count.
        mChart.getAxisLeft().setLabelCount(maxDataCount, false);
        // Fixing the maximum to the caller's maxDataValues gives every series the same scale;
        // values above it fall outside the visible range.
        mChart.getAxisLeft().setAxisMaxValue(maxDataValues);//曲线顶部上方留白
        mChart.getAxisLeft().setAxisMinValue(0);
        mChart.getAxisRight().setAxisMaxValue(maxDataValues);
        mChart.getAxisRight().setAxisMinValue(0);

        //y轴值显示
        mChart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return OrderNewspaperMainActivity.changeMoney(value, "0.#");
            }
        });

        //表格动画
        mChart.animateX(1000);
        // Makes the chart recompute its bounds from the new data before it redraws.
        mChart.notifyDataSetChanged();

    }

    /**
     * Builds the palette by appending four library template arrays in order and then the holo blue
     * color.
     */
    protected ArrayList<Integer> getColors() {
        // 设置颜色
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c : ColorTemplate.JOYFUL_COLORS) {
            colors.add(c);
        }
        for (int c : ColorTemplate.COLORFUL_COLORS) {
            colors.add(c);
        }
        for (int c : ColorTemplate.LIBERTY_COLORS) {
            colors.add(c);
        }
        for (int c : ColorTemplate.PASTEL_COLORS) {
            colors.add(c);
        }
        colors.add(ColorTemplate.getHoloBlue());
        return colors;
    }

}
