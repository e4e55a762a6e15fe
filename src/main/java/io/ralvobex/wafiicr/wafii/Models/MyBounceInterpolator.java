/*
 * Animation interpolator that produces a decaying oscillation around the end value.
 */
package io.ralvobex.wafiicr.wafii.Models;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    /**
     * Computes 1 - e^(-t/amplitude)·cos(frequency·t). At t=0 this gives 0; with amplitude 1 and
     * frequency 10, t=1 gives about 1.31, overshooting the end.
     */
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
