// Stand-in for GraphView 3.x GraphViewSeries: one series of points to draw.
package com.jjoe64.graphview;

public class GraphViewSeries {
    final GraphView.GraphViewData[] values;

    public GraphViewSeries(GraphView.GraphViewData[] values) {
        this.values = values;
    }
}
