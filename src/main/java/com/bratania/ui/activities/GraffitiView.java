/*
 * Drawing surface that paints finger strokes into an offscreen full-size bitmap and keeps every
 * finished stroke in a history list so it can be undone and redone. onTouchEvent builds each
 * stroke: a fresh Paint and Path on touch-down, smoothed curve segments on move, and on lift the
 * path is burned into the bitmap and appended to strokes. undo() and redo() move the last stroke
 * between the two lists, then rebuild the bitmap by replaying every stroke still in strokes.
 * onDraw shows the bitmap plus the in-progress path.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawing view that keeps finished strokes so they can be undone and redone.
 */
public class GraffitiView extends View {
    private static final String TAG = GraffitiView.class.getSimpleName();

    /**
     * Static, so it is shared by all instances; it is read at each touch-down, so a change affects
     * only strokes started afterwards.
     */
    public static int defaultColor = Color.parseColor("#fe0000");
    /**
     * Same sharing rule as defaultColor: read when a stroke begins, never applied to strokes
     * already recorded.
     */
    public static int strokeWidth = 5;
    /**
     * Each view keeps its own history.
     */
    private List<Stroke> strokes;
    /**
     * Strokes popped by undo(); a new touch-down replaces this list with an empty one, so redo is
     * possible only until the next stroke begins.
     */
    private List<Stroke> redoStrokes;

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        // The paint set here is used for the in-progress path only until the next touch-down,
        // which replaces it with a fresh Paint.
        this.paint = paint;
    }

    private Bitmap bitmap;
    private Path currentPath;
    private Canvas canvas;
    private Stroke currentStroke;
    private Paint bitmapPaint;
    private Paint paint;
    private float lastX, lastY;
    private int width;
    private int height;

    public final void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    /**
     * One recorded stroke; each keeps its own Paint so replay keeps the colour and width that were
     * current when it was drawn.
     */
    private class Stroke {
        public Path path;
        public Paint paint;
    }

    private void initialize(int w, int h) {
        try {
            setSize(w, h);

            // The bitmap is sized to w by h, which the two layout constructors take from the whole
            // display.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            bitmapPaint = new Paint(Paint.DITHER_FLAG);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(defaultColor);

            strokes = new ArrayList<Stroke>();
            redoStrokes = new ArrayList<Stroke>();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public GraffitiView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        initialize(screenWidth, screenHeight);
    }

    public GraffitiView(Context context, AttributeSet attr) {
        super(context, attr);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        initialize(screenWidth, screenHeight);
    }

    public GraffitiView(Context context, int w, int h) {
        super(context);
        initialize(w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        if (currentPath != null) {
            canvas.drawPath(currentPath, paint);
        }
    }

    /**
     * Returns the number of strokes left, e.g. 3 recorded strokes give 2, or -1 when there is
     * nothing to undo. The bitmap is recreated before the emptiness check, so it is cleared on
     * every call.
     */
    public final int undo() {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        if (strokes != null && strokes.size() > 0) {
            Stroke stroke = strokes.get(strokes.size() - 1);
            redoStrokes.add(stroke);
            strokes.remove(strokes.size() - 1);
            // Replays the remaining strokes oldest first so later strokes are painted over earlier
            // ones.
            for (Stroke point : strokes) {
                canvas.drawPath(point.path, point.paint);
            }
            invalidate();
            return strokes.size();
        }
        return -1;
    }

    /**
     * Returns how many strokes can still be redone; the bitmap is rebuilt only when one is
     * available.
     */
    public final int redo() {
        if (redoStrokes.size() > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            if (redoStrokes != null && redoStrokes.size() > 0) {
                Stroke stroke = redoStrokes.get(redoStrokes.size() - 1);
                strokes.add(stroke);
                redoStrokes.remove(redoStrokes.size() - 1);
                for (Stroke point : strokes) {
                    canvas.drawPath(point.path, point.paint);
                }
                invalidate();
            }
        }
        return redoStrokes.size();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(defaultColor);
                // Starting a new stroke discards the redo history.
                redoStrokes = new ArrayList<Stroke>();
                currentPath = new Path();
                currentStroke = new Stroke();
                // The stroke shares the same Path object, so later quadTo calls extend the
                // recorded stroke too.
                currentStroke.path = currentPath;
                currentStroke.paint = paint;
                currentPath.moveTo(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                float distancex = Math.abs(x - lastX);
                float distancey = Math.abs(lastY - y);
                // Points closer than 4 px on both axes are skipped. E.g. last (10,10), new
                // (12,15): dy is 5, so a curve is added with control (10,10) and end (11,12.5),
                // the midpoint.
                if (distancex >= 4 || distancey >= 4) {
                    currentPath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
                    lastX = x;
                    lastY = y;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Extends the path to the last accepted point, since quadTo only reached the
                // midpoint before it.
                currentPath.lineTo(lastX, lastY);
                canvas.drawPath(currentPath, paint);
                strokes.add(currentStroke);
                // Clearing the path stops onDraw drawing it twice; it is now part of the bitmap
                // and kept in currentStroke.
                currentPath = null;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }
}
