package com.a.a;

/**
 * Small replacement for the chart library's data series: a title, a style and its points.
 */
public class g {
    final String title;
    final h style;
    final d[] points;

    public g(String title, h style, d[] points) {
        this.title = title;
        this.style = style;
        this.points = points;
    }
}
