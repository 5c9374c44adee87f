// Stand-in for the AR SDK's Orientation: the turn (degrees) that keeps the UI upright.
package com.baidu.ar.arplay.core.engine.rotate;

public enum Orientation {
    PORTRAIT(0), LANDSCAPE(90), PORTRAIT_REVERSE(180), LANDSCAPE_REVERSE(270);

    private final int degree;

    Orientation(int degree) {
        this.degree = degree;
    }

    public int getDegree() {
        return degree;
    }

    static Orientation fromDegree(int degree) {
        return values()[(degree / 90) % 4];
    }
}
