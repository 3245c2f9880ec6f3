/*
 * Holds ten drawers built around one shared Paint and one common configuration, and forwards each
 * public draw call to one of them. Each call passes the offsets, and for most drawers the size,
 * last given to setOffsets. Size and offsets start at zero, so setOffsets should run before the
 * first draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ChartRenderer {

    private LineDrawer lineRenderer;
    private PointDrawer pointRenderer;
    private MarkerDrawer markerRenderer;
    private AreaDrawer areaRenderer;
    private BackgroundDrawer backgroundRenderer;
    private GridDrawer gridRenderer;
    private LabelDrawer labelRenderer;
    private BarDrawer barRenderer;
    private TickDrawer tickRenderer;
    private LegendDrawer legendRenderer;

    private int size;
    private int offsetX;
    private int offsetY;

    public ChartRenderer(final IndicatorConfig configuration) {

        // The same Paint instance goes to every drawer, so fill style and anti-aliasing are the
        // starting state for all of them.
        var paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        backgroundRenderer = new BackgroundDrawer(paint, configuration);
        barRenderer = new BarDrawer(paint, configuration);
        lineRenderer = new LineDrawer(paint, configuration);
        pointRenderer = new PointDrawer(paint, configuration);
        areaRenderer = new AreaDrawer(paint, configuration);
        gridRenderer = new GridDrawer(paint, configuration);
        labelRenderer = new LabelDrawer(paint, configuration);
        markerRenderer = new MarkerDrawer(paint, configuration);
        tickRenderer = new TickDrawer(paint, configuration);
        legendRenderer = new LegendDrawer(paint, configuration);
    }


    /**
     * Passes drawValue to the background drawer along with the stored size and offsets.
     */
    public void drawBackground(Canvas canvas, boolean drawValue) {

        if (barRenderer != null) {
            backgroundRenderer.draw(canvas, size, drawValue, offsetX, offsetY);
        }
    }

    public void drawBars(Canvas canvas, AnimationValue animationValue) {

        if (barRenderer != null) {
            barRenderer.draw(canvas, animationValue, size, offsetX, offsetY);
        }
    }

    /**
     * Forwards to the marker drawer, which takes the offsets but no size.
     */
    public void drawLines(Canvas canvas, AnimationValue animationValue) {

        if (markerRenderer != null) {
            markerRenderer.draw(canvas, animationValue, offsetX, offsetY);
        }
    }

    /**
     * Forwards to the grid drawer with the stored size and offsets.
     */
    public void drawPoints(Canvas canvas, AnimationValue animationValue) {

        if (gridRenderer != null) {
            gridRenderer.draw(canvas, animationValue, size, offsetX, offsetY);
        }
    }

    public void drawAreas(Canvas canvas, AnimationValue animationValue) {

        if (lineRenderer != null) {
            lineRenderer.draw(canvas, animationValue, size, offsetX, offsetY);
        }
    }

    public void drawLegend(Canvas canvas, AnimationValue animationValue) {

        if (legendRenderer != null) {
            legendRenderer.draw(canvas, animationValue, size, offsetX, offsetY);
        }
    }

    /**
     * Forwards to the area drawer, which takes the offsets but no size.
     */
    public void drawLabels(Canvas canvas, AnimationValue animationValue) {

        if (areaRenderer != null) {
            areaRenderer.draw(canvas, animationValue, offsetX, offsetY);
        }
    }

    public void drawMarkers(Canvas canvas, AnimationValue animationValue) {

        if (tickRenderer != null) {
            tickRenderer.draw(canvas, animationValue, size, offsetX, offsetY);
        }
    }

    /**
     * Forwards to the label drawer, which takes the offsets but no size.
     */
    public void drawTicks(final Canvas canvas, final AnimationValue animationValue) {

        if (labelRenderer != null) {
            labelRenderer.draw(canvas, animationValue, offsetX, offsetY);
        }
    }

    public void drawGrid(final Canvas canvas, final AnimationValue animationValue) {

        if (pointRenderer != null) {
            pointRenderer.draw(canvas, animationValue, offsetX, offsetY);
        }
    }


    /**
     * Stores the values that every later draw call uses; nothing is redrawn here, so call it
     * before drawing whenever the size or position changes.
     */
    public void setOffsets(int size, int offsetX, int offsetY) {

        this.size = size;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
