/*
 * Collects a colour resource and a corner radius through chained setters; build then sets a new
 * GradientDrawable as the view's background.
 */
package com.ralbetec.jalnoren.autolayout.extensions.shape;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Builds a rounded solid-colour background for a view.
 */
public class ShapeBuilder {
    private int colorRes;
    private float radius;

    public static ShapeBuilder create() {
        return new ShapeBuilder();
    }

    public ShapeBuilder solid(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public ShapeBuilder radius(float radius) {
        this.radius = radius;
        return this;
    }

    public void build(View view) {
        GradientDrawable drawable = new GradientDrawable();
        // getColor with a Theme argument exists from API 23; a null theme resolves the plain
        // resource value.
        drawable.setColor(view.getContext().getResources().getColor(colorRes, null));
        // setCornerRadius takes pixels, so callers convert dp first.
        drawable.setCornerRadius(radius);
        view.setBackground(drawable);
    }
}
