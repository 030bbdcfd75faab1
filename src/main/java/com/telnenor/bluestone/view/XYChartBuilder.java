/*
 * Builds an AChartEngine line chart with a fixed white style and an x axis from 0 to 90 labelled
 * with dates. Callers call createNewSeries, then add points to that series, then getChartView.
 * getChartView sets the y range from the most recently created series and builds the view once;
 * later calls return the same view without recomputing the range.
 */
package com.telnenor.bluestone.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.telnenor.bluestone.utils.DateUtils;

import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class XYChartBuilder {
	private Context context;
	private XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

	private XYSeries currentSeries;
	private org.achartengine.renderer.XYSeriesRenderer currentRenderer;
	private GraphicalView chartView;

	public XYChartBuilder(Context context) {
		this.context = context;
		initRenderer();
	}

	private void initRenderer() {
		renderer.setMarginsColor(Color.argb(0xff, 0xff, 0xff, 0xff));
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.argb(0xff, 0xff, 0xff, 0xff));
		renderer.setAxisTitleTextSize(22);
		renderer.setAxesColor(0xff666666);
		renderer.setLabelsColor(0xff666666);
		renderer.setXLabelsColor(0xff666666);
		renderer.setYLabelsColor(0, 0xff666666);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setChartTitleTextSize(24);
		renderer.setLabelsTextSize(24);
		renderer.setLegendTextSize(20);

		renderer.setMargins(new int[] { 20, 40, 0, 30 });
		renderer.setZoomButtonsVisible(true);
		renderer.setPointSize(0f);
		renderer.setShowGrid(true);

		renderer.setZoomButtonsVisible(false);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false);

		renderer.setFitLegend(true);

	}

	public void createNewSeries(String seriesName) {
		XYSeries series = new XYSeries(seriesName);
		dataset.addSeries(series);
		this.currentSeries = series;

		// Each series gets a red, 2px-wide renderer with filled circle points and no legend entry,
		// and becomes the target of add().
		XYSeriesRenderer r = new org.achartengine.renderer.XYSeriesRenderer();
		renderer.addSeriesRenderer(r);

		r.setColor(Color.RED);
		r.setLineWidth(2f);

		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		r.setDisplayChartValuesDistance(5);

		r.setShowLegendItem(false);
		this.currentRenderer = r;

		addDateLabels();
	}

	/**
	 * Points go to the most recently created series, so createNewSeries must have been called
	 * first.
	 */
	public void add(double x, double y) {
		currentSeries.add(x, y);

	}

	private void updateYAxisRange() {
		double minY = currentSeries.getMinY();
		double maxY = currentSeries.getMaxY();

		// Pads the range so lines stay off the edges: y values 20 to 1500 give an axis of 10 to
		// 1600, while a maximum of 500 gives 510.
		renderer.setYAxisMin(minY - 10);
		if (maxY > 1000) {
			renderer.setYAxisMax(maxY + 100);
		} else {
			renderer.setYAxisMax(maxY + 10);
		}
	}

	private void addDateLabels() {
		Date date90 = DateUtils.getBeforeTime(90);
		// Each label at x position p uses getBeforeTime(90 - p), shown as month then day of month;
		// getMonth is zero-based, hence the +1.
		renderer.addXTextLabel(0, (date90.getMonth() + 1) + "."
				+ date90.getDate());

		Date date72 = DateUtils.getBeforeTime(72);
		renderer.addXTextLabel(18, (date72.getMonth() + 1) + "."
				+ date72.getDate());

		Date date54 = DateUtils.getBeforeTime(54);
		renderer.addXTextLabel(36, (date54.getMonth() + 1) + "."
				+ date54.getDate());

		Date date36 = DateUtils.getBeforeTime(36);
		renderer.addXTextLabel(54, (date36.getMonth() + 1) + "."
				+ date36.getDate());

		Date date18 = DateUtils.getBeforeTime(18);
		renderer.addXTextLabel(72, (date18.getMonth() + 1) + "."
				+ date18.getDate());

		Date date0 = DateUtils.getBeforeTime(0);
		renderer.addXTextLabel(90, (date0.getMonth() + 1) + "."
				+ date0.getDate());

		renderer.setXAxisMin(0);
		renderer.setXAxisMax(90);
		// Zero automatic x labels leave only the six text labels above.
		renderer.setXLabels(0);
	}

	public GraphicalView getChartView() {
		if (chartView == null) {
			updateYAxisRange();
			chartView = ChartFactory
					.getLineChartView(context, dataset, renderer);
		}
		return chartView;
	}
}
