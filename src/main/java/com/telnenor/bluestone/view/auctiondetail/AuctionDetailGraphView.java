/*
 * Draws a step chart of an item's price over a 90-day window, under a fixed caption. fillData
 * turns the price history into points whose x value is a day offset from a reference time 90 days
 * back, so x runs from 0 to 90. These points go to XYChartBuilder as one series, and the chart
 * view is added below the caption. Each call to fillData appends another chart view, because
 * earlier ones are never removed.
 */
package com.telnenor.bluestone.view.auctiondetail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.model.itemdetail.HistoryPrice;
import com.telnenor.bluestone.utils.DateUtils;
import com.telnenor.bluestone.view.XYChartBuilder;

import java.util.ArrayList;
import java.util.List;

public class AuctionDetailGraphView extends LinearLayout {

    public AuctionDetailGraphView(Context context) {
        this(context, null);
    }

    public AuctionDetailGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // The padding values are raw pixels, not dp, so the spacing varies with screen density.
        setPadding(20, 20, 20, 20);

        TextView textView = new TextView(getContext());
        textView.setTextColor(0xFF666666);
        textView.setText("90天内价格走势图:");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        this.addView(textView);
    }

    public void fillData(Item item, List<HistoryPrice> history) {
        XYChartBuilder builder = new XYChartBuilder(getContext());
        builder.createNewSeries("AAA");
        List<HistoryPrice> points = buildHistoryPoints(item, history);
        for (HistoryPrice point : points) {
            builder.add(point.getT(), point.getPrice());
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(0, 20, 0, 0);
        this.addView(builder.getChartView(), params);
    }

    private List<HistoryPrice> buildHistoryPoints(Item item, List<HistoryPrice> history) {
        List<HistoryPrice> points = new ArrayList<HistoryPrice>();
        // Every x value below is the day difference from this reference time. 0 is the left edge
        // and 90 the right edge of the chart.
        long beforeTime = DateUtils.getBeforeTime(90).getTime();

        // With no history the chart is a flat line at the current discount price from day 0 to day
        // 90.
        if (history == null || history.size() == 0) {
            points.add(new HistoryPrice(0, item.getDiscountPrice()));
            points.add(new HistoryPrice(90, item.getDiscountPrice()));
        } else if (history.size() == 1) {
            points.add(new HistoryPrice(0, history.get(0).getPrice()));
            points.add(new HistoryPrice(DateUtils.dayDiff(history.get(0).getT(), beforeTime), history
                    .get(0).getPrice()));
            points.add(new HistoryPrice(90, history.get(0).getPrice()));
        } else {
            // Each kept entry adds two points, one at its own day and one at the next entry's day,
            // both at its price, which draws a step. Example: day 10 at price 5, then day 40 at
            // price 4, gives (0,5), (10,5), (40,5), (40,4) and finally (90,4).
            history = limitHistory(history);

            points.add(new HistoryPrice(0, history.get(0).getPrice()));

            int len = history.size();
            for (int i = 0; i < len - 1; i++) {
                HistoryPrice historyPrice = history.get(i);
                points.add(new HistoryPrice(DateUtils.dayDiff(historyPrice.getT(), beforeTime), historyPrice
                        .getPrice()));
                points.add(new HistoryPrice(DateUtils.dayDiff(history.get(i + 1).getT(), beforeTime), historyPrice
                        .getPrice()));
            }

            HistoryPrice lastPrice = history.get(len - 1);
            long lastPointDayDiff = DateUtils.dayDiff(lastPrice.getT(), beforeTime);
            points.add(new HistoryPrice(lastPointDayDiff, lastPrice.getPrice()));
            // The closing point at 90 is skipped when the last entry already falls on day 90,
            // which avoids a duplicate point.
            if (lastPointDayDiff != 90) {
                points.add(new HistoryPrice(90, lastPrice.getPrice()));
            }
        }

        return points;
    }

    private List<HistoryPrice> limitHistory(List<HistoryPrice> history) {
        // limit
        if (history.size() >= 6) {
            history = new ArrayList<HistoryPrice>(history);
            for (int i = 0, len = history.size() - 6; i < len; i++) {
                history.remove(0);
            }
        }
        return history;
    }
}
