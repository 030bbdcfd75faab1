/*
 * Stand-in for AChartEngine's GraphicalView: a small line chart drawn on a Canvas. It draws the
 * background, the grid, the axes, the X text labels, five Y labels, and each series as a line
 * (plus filled circles when the point size is above 0). Axis ranges not set on the renderer come
 * from the data. No zoom, pan, legend or titles.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;
import java.util.Map;

public class GraphicalView extends View {
    private static final int Y_LABELS = 5;
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] m = renderer.getMargins();
        float textSize = renderer.getLabelsTextSize();
        float left = m[1], top = m[0];
        float right = getWidth() - m[3], bottom = getHeight() - m[2] - textSize * 1.5f;
        if (right <= left || bottom <= top) {
            return;
        }
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getMarginsColor());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }
        double[] range = range();
        double xSpan = range[1] - range[0] == 0 ? 1 : range[1] - range[0];
        double ySpan = range[3] - range[2] == 0 ? 1 : range[3] - range[2];
        float xScale = (float) ((right - left) / xSpan), yScale = (float) ((bottom - top) / ySpan);

        paint.setTextSize(textSize);
        paint.setStrokeWidth(1);
        // Y labels and horizontal grid lines.
        paint.setTextAlign(renderer.getYLabelsAlign());
        // Always five Y labels here, evenly spaced from the minimum to the maximum. AChartEngine
        // takes the count from the renderer's setYLabels, which this stub renderer does not have.
        for (int i = 0; i < Y_LABELS; i++) {
            double value = range[2] + ySpan * i / (Y_LABELS - 1);
            float y = bottom - (float) ((value - range[2]) * yScale);
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getAxesColor() & 0x40ffffff);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(renderer.getYLabelsColor());
            canvas.drawText(format(value), left - 4, y + textSize / 3, paint);
        }
        // X text labels and vertical grid lines.
        paint.setTextAlign(Paint.Align.CENTER);
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            float x = left + (float) ((label.getKey() - range[0]) * xScale);
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getAxesColor() & 0x40ffffff);
                canvas.drawLine(x, top, x, bottom, paint);
            }
            paint.setColor(renderer.getXLabelsColor());
            canvas.drawText(label.getValue(), x, bottom + textSize * 1.2f, paint);
        }
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        List<XYSeries> series = dataset.getSeries();
        List<XYSeriesRenderer> seriesRenderers = renderer.getSeriesRenderers();
        // Extra series or renderers are skipped without error. AChartEngine's ChartFactory throws
        // an IllegalArgumentException when the dataset and the renderer have different series
        // counts.
        for (int s = 0; s < series.size() && s < seriesRenderers.size(); s++) {
            XYSeries data = series.get(s);
            XYSeriesRenderer r = seriesRenderers.get(s);
            Path path = new Path();
            for (int i = 0; i < data.getItemCount(); i++) {
                float x = left + (float) ((data.getX(i) - range[0]) * xScale);
                float y = bottom - (float) ((data.getY(i) - range[2]) * yScale);
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            paint.setColor(r.getColor());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r.getLineWidth());
            canvas.drawPath(path, paint);
            if (r.getPointStyle() == PointStyle.CIRCLE && renderer.getPointSize() > 0) {
                paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                for (int i = 0; i < data.getItemCount(); i++) {
                    canvas.drawCircle(left + (float) ((data.getX(i) - range[0]) * xScale),
                            bottom - (float) ((data.getY(i) - range[2]) * yScale), renderer.getPointSize(), paint);
                }
            }
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /** minX, maxX, minY, maxY: the renderer's values, else the data's. */
    private double[] range() {
        double[] r = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (XYSeries s : dataset.getSeries()) {
            for (int i = 0; i < s.getItemCount(); i++) {
                r[0] = Math.min(r[0], s.getX(i));
                r[1] = Math.max(r[1], s.getX(i));
                r[2] = Math.min(r[2], s.getY(i));
                r[3] = Math.max(r[3], s.getY(i));
            }
        }
        double[] set = {renderer.getXAxisMin(), renderer.getXAxisMax(), renderer.getYAxisMin(), renderer.getYAxisMax()};
        for (int i = 0; i < 4; i++) {
            if (!Double.isNaN(set[i])) r[i] = set[i];
            else if (Math.abs(r[i]) == Double.MAX_VALUE) r[i] = 0;
        }
        return r;
    }

    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
