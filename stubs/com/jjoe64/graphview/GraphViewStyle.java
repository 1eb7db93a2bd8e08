// Stand-in for GraphView 3.x GraphViewStyle: the text size of the graph's title and labels, in px.
package com.jjoe64.graphview;

public class GraphViewStyle {
    float textSize;

    GraphViewStyle(float textSize) {
        this.textSize = textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
