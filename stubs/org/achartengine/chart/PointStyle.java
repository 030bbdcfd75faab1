/*
 * Stand-in for AChartEngine's point styles (only the circle is drawn).
 */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
