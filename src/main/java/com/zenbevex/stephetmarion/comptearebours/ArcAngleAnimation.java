/*
 * Drives an ArcView's sweep angle linearly from its current value down to zero over the
 * animation's duration. On every frame it writes the new angle to the view and requests layout.
 */
package com.zenbevex.stephetmarion.comptearebours;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

class ArcAngleAnimation extends Animation {
    private float newAngle;
    private float oldAngle;
    private ArcView arcView;

    public ArcAngleAnimation(ArcView arcView, int newAngle) {
        oldAngle = arcView.getArcAngle();
        this.newAngle = newAngle;
        this.arcView = arcView;
        setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Shrinks the starting angle in proportion to elapsed time, e.g. from -360 at 0.25 of the
        // duration this gives -360 + 90 = -270.
        float angleRemaining = oldAngle - oldAngle * interpolatedTime;

        arcView.setArcAngle(angleRemaining);
        arcView.requestLayout();
    }
}
