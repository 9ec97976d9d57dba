/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0.x), which no registry here serves.
 * Easing: the one easing option the app names; the stand-in charts draw without animation.
 */
package com.github.mikephil.charting.animation;

public class Easing {

    /**
     * One option here; MPAndroidChart's EasingOption has many.
     */
    public enum EasingOption {
        EaseInOutQuad
    }
}
