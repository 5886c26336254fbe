package com.a.a;

/**
 * Small replacement for the chart library's line style: colour and thickness in pixels.
 */
public class h {
    final int color;
    final int thickness;

    public h(int color, int thickness) {
        this.color = color;
        this.thickness = thickness;
    }
}
