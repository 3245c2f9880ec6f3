/*
 * Draws one indicator per position onto a Canvas, leaving the painting to a ChartRenderer built
 * from the same IndicatorConfig. draw() walks positions 0 to count-1, takes each position's
 * coordinates from CoordinateUtils and passes them to drawIndicator. That method sets the
 * renderer's offsets, then paints either a plain background or, for the selected pair when an
 * AnimationValue is set, the renderer call matched to the configured animation type. Touch
 * handling passes only finger-up events on.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.MotionEvent;

public class IndicatorDrawer {

    private IndicatorConfig config;
    /**
     * Stays null until setAnimationValue is called; while null, even selected positions are drawn
     * as a plain background with the selected flag set.
     */
    private AnimationValue animationValue;
    private ChartRenderer renderer;

    public interface IndicatorListener {

    }

    public IndicatorDrawer(IndicatorConfig indicatorConfig) {
        this.config = indicatorConfig;
        renderer = new ChartRenderer(indicatorConfig);
    }

    public void draw(Canvas canvas) {
        int count = config.getCount();
        // A count of zero or less draws nothing.
        for (int i = 0; i < count; i++) {
            drawIndicator(canvas, i, CoordinateUtils.getX(config, i), CoordinateUtils.getY(config, i));
        }
    }

    public void setListener(IndicatorListener listener) {

    }

    public void onTouchEvent(MotionEvent event) {
        if (event == null) {
            return;
        }

        // Only ACTION_UP is forwarded, with its coordinates; every other action falls through the
        // switch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                handleTouchUp(event.getX(), event.getY());
                break;
        }
    }

    public void setAnimationValue(AnimationValue value) {
        this.animationValue = value;
    }

    private void handleTouchUp(float x, float y) {

    }

    private void drawIndicator(Canvas canvas, int position, int coordinateX, int coordinateY) {
        boolean isRtlMode = config.isRtl();
        int selectedPosition = config.getSelectedPosition();
        int selectingPosition = config.getRightPosition();
        int unselectedPosition = config.getLeftPosition();

        // Two positions count as selected: in left-to-right mode the selected and left positions,
        // in RTL mode the selected and right positions. Example: LTR with selected 2 and left 1
        // marks positions 1 and 2; every other position gets the unselected background.
        boolean isSelectedItem = (!isRtlMode && (position == selectedPosition || position == unselectedPosition)) | (isRtlMode && (position == selectedPosition || position == selectingPosition));

        //Set current coordinates before draw
        renderer.setOffsets(position, coordinateX, coordinateY);

        if (animationValue != null && isSelectedItem) {
              drawWithAnimation(canvas);
        } else {
            renderer.drawBackground(canvas, isSelectedItem);
        }
    }

    private void drawWithAnimation(Canvas canvas) {
        // Each animation type maps to one renderer call fed the current AnimationValue, except
        // NONE, which paints the selected background as the non-animated path does; a type matched
        // by no case draws nothing.
        switch (config.getAnimationType()) {
            case NONE: {
                renderer.drawBackground(canvas, true);
            }
            break;

            case COLOR: {
                renderer.drawBars(canvas, animationValue);
            }
            break;

            case SCALE: {
                renderer.drawAreas(canvas, animationValue);
            }
            break;

            case WORM: {
                renderer.drawGrid(canvas, animationValue);
            }
            break;

            case SLIDE: {
                renderer.drawLabels(canvas, animationValue);
            }
            break;

            case FILL: {
                renderer.drawPoints(canvas, animationValue);
            }
            break;

            case THIN_WORM: {
                renderer.drawTicks(canvas, animationValue);
            }
            break;

            case DROP: {
                renderer.drawLines(canvas, animationValue);
            }
            break;

            case SWAP: {
                renderer.drawMarkers(canvas, animationValue);
            }
            break;

            case SCALE_DOWN: {
                renderer.drawLegend(canvas, animationValue);
            }
            break;
        }
    }

}
