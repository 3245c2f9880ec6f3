/*
 * Supplies the scale animation's integer values between radius and radius times scaleFactor, in
 * either direction, interpolated by IntEvaluator.
 */
package unnamed;

import android.animation.IntEvaluator;
import android.animation.PropertyValuesHolder;

public class ScaleAnimator
        extends ScaleAnimationBase {
    public ScaleAnimator(AnimationValues.Listener listener) {
        super(listener);
    }

    @Override
    protected PropertyValuesHolder createScaleValuesHolder(boolean isExpanding) {
        PropertyValuesHolder holder;
        int startValue;
        int endValue;
        // Expanding runs from the scaled radius back up to radius under "ANIMATION_SCALE_REVERSE".
        // With radius 15 and scaleFactor 0.5, the scaled value 7.5 is cut to 7.
        if (isExpanding) {
            startValue = (int) (this.radius * this.scaleFactor);
            endValue = this.radius;
            holder = PropertyValuesHolder.ofInt("ANIMATION_SCALE_REVERSE", startValue, endValue);
        } else {
            startValue = this.radius;
            endValue = (int) (this.radius * scaleFactor);
            holder = PropertyValuesHolder.ofInt("ANIMATION_SCALE", startValue, endValue);
        }
        holder.setEvaluator(new IntEvaluator());
        return holder;
    }
}
