package com.a.a;

/**
 * Small replacement for the chart library's data point: x and y of one value.
 */
public class d {
    final double x;
    final double y;

    public d(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
