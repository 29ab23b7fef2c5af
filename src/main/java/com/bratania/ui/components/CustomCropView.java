package com.bratania.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bratania.utils.ApplicationUtils;

/**
* A view containing an editable bitmap that the user can crop.
*/
public class CustomCropView extends ImageView
{

	/**
	 * A private ARGB_4444 copy; it is recycled when a new bitmap replaces it.
	 */
	private Bitmap bitmap = null;			
	/**
	 * In bitmap units. getSubsetBitmap narrows it to the last crop.
	 */
	private RectF imageBounds = null;		// the bounds of the bitmap
	private RectF imageRect = null;			// bitmap's bounds within parent
	/**
	 * In view coordinates, the same as imageRect. Handle drags keep it at least 30 px per side.
	 */
	private RectF cropRect = null;			// aplication's choose's area

	private Paint borderPaint = null;		// border and handle paint
	private Matrix imageMatrix = null;

	private int touchDownX = 0;			
	private int touchDownY = 0;			
	private boolean dragging = false;
	private boolean touchEnabled = false;	
	/**
	 * -1 none or area move, 0 bottom-left, 1 top-left, 2 bottom-right, 3 top-right.
	 */
	private int activeHandle = -1;		
	/**
	 * When set, the next onDraw remaps imageRect and resets cropRect.
	 */
	private boolean needsLayout = false;

	private RectF handleTopLeft = null;	 
	private RectF handleTopRight = null;	
	private RectF handleBottomLeft = null;	
	private RectF handleBottomRight = null;
  
	private RectF shadeLeft = null;       
	private RectF shadeRight = null;
	private RectF shadeTop = null; 
	private RectF shadeBottom = null;
	private Paint shadePaint = null;
 
	private float handleRadius = ApplicationUtils.dpToPx(10f);         
	private int handleStroke = ApplicationUtils.dpToPx(2f);		
	/**
	* Init the custom imageview
	*/
	private void init()
	{
		touchEnabled = true;
		handleTopLeft = new RectF();
		handleBottomLeft = new RectF();
		handleTopRight = new RectF();
		handleBottomRight = new RectF();
		                  
		imageRect = new RectF();
  
		borderPaint = new Paint();
		borderPaint.setColor(Color.RED);
		// the paint should be stroked, not filled
		borderPaint.setStyle(Paint.Style.STROKE);
		
		cropRect = new RectF();
    
		updateHandles();

		// the image area has not been loaded yet.
		imageBounds = null;
		// we will need to load the image bounds in onDraw.
		needsLayout = true;

		// create the paint for the shades. it's not stroked, but filled.
		shadePaint = new Paint();
		shadePaint.setStyle(Paint.Style.FILL);
		// Paint's default colour is black, so shades are black at 127/255 alpha, about half
		// opacity.
		shadePaint.setAlpha(127);
} 
	public CustomCropView(Context context)
	{
		super(context);
		init();
	}

	public CustomCropView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CustomCropView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	* Set the bitmap to be used, and put the given bitmap data on the imageview.
	* @param inBitmap the input image to be used.
	*/
	public void setBitmap(Bitmap inBitmap)
	{
		// A null bitmap is ignored and the previous one stays.
		if (inBitmap != null) //if the bitmap is not null
		{
			// set the image bounds, for future calculation.
			BitmapDrawable tempDrawable = new BitmapDrawable(getResources(), inBitmap);
			imageBounds = new RectF(0, 0, tempDrawable.getIntrinsicWidth(), tempDrawable.getIntrinsicHeight());
			
			// Recycle the previous copy and keep a mutable copy of the new bitmap.
			ApplicationUtils.releaseBitmap(bitmap);
			bitmap = inBitmap.copy(Bitmap.Config.ARGB_4444, true);
			setImageBitmap(bitmap);	
			
			// The shade rectangles exist once a bitmap is set.
			shadeBottom = new RectF();
			shadeLeft 	= new RectF();
			shadeRight 	= new RectF();
			shadeTop 	= new RectF();
		}
	}
	
	/**
	* Get the bitmap that was cropped from the original bitmap.
	* @return a bitmap of the subset that was chosen.
	*/
	public Bitmap getSubsetBitmap()
	{
		// Calculate the resampling ratios for the shown bounds (the last crop) vs. their screen rect
		float widthRatio = imageBounds.width() / (imageRect.right - imageRect.left);
		float heightRatio = imageBounds.height() / (imageRect.bottom - imageRect.top);

		// Take into account the cropRect's position within the imageRect, and the bounds' offset
		int cropLeft = (int) (imageBounds.left + (cropRect.left - imageRect.left) * widthRatio);
		int cropRight = (int) (cropLeft + (cropRect.right - cropRect.left) * widthRatio);
		int cropTop = (int) (imageBounds.top + (cropRect.top - imageRect.top) * heightRatio);
		int cropBottom = (int) (cropTop + (cropRect.bottom - cropRect.top) * heightRatio);

		// set the image bounds to the cropping, done to ensure
		// that the shades will work correctly afterwards.
		imageBounds = new RectF(cropLeft, cropTop, cropRight, cropBottom);
		needsLayout = true;
		updateShades();
		return Bitmap.createBitmap(bitmap, cropLeft, cropTop, cropRight - cropLeft, cropBottom - cropTop);
	}       

	// returns the chosen area.
	public RectF getChooseArea()
	{
		return cropRect;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{ 
		// Sets color of region chosen

		borderPaint.setColor(Color.RED);
		
		// set the initial handle selected
		if (event.getAction() == MotionEvent.ACTION_DOWN && touchEnabled)
		{
			touchDownX = (int) event.getX();
			touchDownY = (int) event.getY();

			float InnerChooseArealeft = getChooseArea().left;
			float InnerChooseAreatop = getChooseArea().top;
			float InnerChooseArearight = getChooseArea().right;
			float InnerChooseAreabottom = getChooseArea().bottom;
			
		    // Tested before the handles, so a touch more than 10 px inside the edges always moves
		    // the whole area. activeHandle stays -1, and moves then take the default branch.
		    if(touchDownX > InnerChooseArealeft + 10 && touchDownX < InnerChooseArearight - 10 && touchDownY > InnerChooseAreatop + 10 && touchDownY < InnerChooseAreabottom - 10){
		    	
		    	dragging = true;
				borderPaint.setColor(Color.BLUE);
		    	invalidate();
		    	return true;
		    
		    }

			
			int touchX = (int) event.getX();
			int touchY = (int) event.getY();

			boolean touched = false;
			// At the 30 px minimum size the 20 px hit margins overlap. Ties go bottom-left,
			// top-left, bottom-right, top-right, in this order.
			if (isInHandle(touchX, touchY, handleBottomLeft))
			{
				activeHandle = 0;
				touched = true;
			}
			else if (isInHandle(touchX, touchY, handleTopLeft))
			{
				activeHandle = 1;
				touched = true;
			}
			else if (isInHandle(touchX, touchY, handleBottomRight))
			{
				activeHandle = 2;
				touched = true;
			}
			else if (isInHandle(touchX, touchY, handleTopRight))
			{
				activeHandle = 3;
				touched = true;
			}
			if (touched)
			{
				dragging = true;
				borderPaint.setColor(Color.RED);
				return true;
			}
		}

		// handle the actual move.
		if (event.getAction() == MotionEvent.ACTION_MOVE && dragging)
		{
			// determine if the handle was dragged, or if the chooseRect area was moved instead
			boolean isHandleDrag = true;

			int touchX = (int) event.getX();
			int touchY = (int) event.getY();

			// Each corner moves only its two edges; the opposite corner stays fixed.
			switch (activeHandle)
			{
				case 0:
					{
						int changeX = touchX - touchDownX;
						int changeY = touchY - touchDownY;
						// that's the bottom-left corner, so make sure the top-right stays the same.
						float currLeft = cropRect.left;
						float currTop = cropRect.top;
						float currRight = cropRect.right;
						float currBottom = cropRect.bottom;

						currLeft += changeX;
						currBottom += changeY;

						// Make sure the left and bottom point are within the bounds of the image and that its minimum size is 30 x 30 px
						if (currLeft <= currRight - 30f && currLeft >= imageRect.left && currBottom <= imageRect.bottom && currBottom >= currTop + 30f)
						{
							// currLeft and currBottom remain unchanged.
						}
						else
						{
							if (currLeft < imageRect.left)
							{
								currLeft = imageRect.left;
							}
							// if bottom left affected for some reason, clean up
							if (currBottom > imageRect.bottom)
							{
								currBottom = imageRect.bottom;
							}
							if (cropRect.left + changeX > cropRect.right - 30)
							{
								currLeft = cropRect.right - 30;
							}
							if (cropRect.bottom + changeY < cropRect.top + 30)
							{
								currBottom = cropRect.top + 30;
							}
						}
						// set the bounds and update the drawing of the chooseRect for the current changeX and changeY
						cropRect.set(currLeft, currTop, currRight, currBottom);
						updateHandles();
					}
					break;
				case 1:
					{
						int changeX = touchX - touchDownX;
						int changeY = touchY - touchDownY;
						
						// that's the top-left corner, so make sure the bottom-right stays the same.
						float currLeft = cropRect.left;
						float currTop = cropRect.top;
						float currRight = cropRect.right;
						float currBottom = cropRect.bottom;

						currLeft += changeX;
						currTop += changeY;

						// Make sure the top-left point remains within the image, and that its minimum size is 30 x 30 px
						if (currLeft <= currRight - 30f && currLeft >= imageRect.left && currTop <= currBottom - 30f && currTop >= imageRect.top)
						{
							// currLeft and currTop remain unchanged.
						}
						else
						{
							if (currLeft < imageRect.left)
							{
								currLeft = imageRect.left;
							}
							if (currTop < imageRect.top)
							{
								currTop = imageRect.top;
							}
							// Minimum size is applied after the image bound, so it wins if they
							// conflict. Example: left 100, right 200 dragged +90 gives 190,
							// clamped to 170.
							if (currLeft > currRight - 30)
							{
								currLeft = currRight - 30;
							}
							if (currTop > currBottom - 30)
							{
								currTop = currBottom - 30;
							}
						}
						// set the bounds and update the drawing of the chooseRect for the current changeX and changeY
						cropRect.set(currLeft, currTop, currRight, currBottom);
						updateHandles();
					}
					break;
				case 2:
					{
						int changeX = touchX - touchDownX;
						int changeY = touchY - touchDownY;
						// that's the bottom-right corner, so make sure the top-left stays the same.
						float currLeft = cropRect.left;
						float currTop = cropRect.top;
						float currRight = cropRect.right;
						float currBottom = cropRect.bottom;

						currRight += changeX;
						currBottom += changeY;

						// Make sure the bottom-right point remains within the image, and that its minimum size is 30 x 30 px
						if (currRight <= imageRect.right && currRight >= (currLeft + 30f) && currBottom <= imageRect.bottom && currBottom >= (currTop + 30f))
						{
							// currRight and currBottom remain unchanged from cropRect.right + changeX and cropRect.bottom + changeY
						}
						else
						{
							if (currRight > imageRect.right)
							{
								currRight = imageRect.right;
							}
							if (currBottom > imageRect.bottom)
							{
								currBottom = imageRect.bottom;
							}
							if (currRight < currLeft + 30f)
							{
								currRight = currLeft + 30f;
							}
							if (currBottom < currTop + 30f)
							{
								currBottom = currTop + 30f;
							}
						}

						cropRect.set(currLeft, currTop, currRight, currBottom);
						updateHandles();
					}
					break;
				case 3:
					{
						int changeX = touchX - touchDownX;
						int changeY = touchY - touchDownY;
						// that's the top-right corner, so make sure the bottom-left stays the same.
						float currLeft = cropRect.left;
						float currTop = cropRect.top;
						float currRight = cropRect.right;
						float currBottom = cropRect.bottom;

						currRight += changeX;
						currTop += changeY;

						// Make sure the top-right point remains within the image, and that its minimum size is 30px x 30px
						if (currRight <= imageRect.right && currRight >= currLeft + 30f && currTop <= currBottom - 30f && currTop >= imageRect.top)
						{
							// currRight and currTop remain unchanged.
						}

						else
						{
							if (currRight > imageRect.right)
							{
								currRight = imageRect.right;
							}
							if (currTop < imageRect.top)
							{
								currTop = imageRect.top;
							}
							if (currRight < currLeft + 30)
							{
								currRight = currLeft + 30;
							}
							if (currTop > currBottom - 30)
							{
								currTop = currBottom - 30;
							}
						}
						// set the bounds and update the drawing of the cropRect for the current changeX and changeY
						cropRect.set(currLeft, currTop, currRight, currBottom);
						updateHandles();
					}
					break;
				default:
					isHandleDrag = false;
					break;
			}

			if (isHandleDrag)
			{
				// The baseline moves to this touch, so each move applies only the new increment.
				touchDownX = touchX;
				touchDownY = touchY;
				invalidate();
				return true;

			}
			else
			{
				// move the whole crop area, unless it covers the entire image
				if (cropRect.left != imageRect.left || cropRect.top != imageRect.top || cropRect.right != imageRect.right || cropRect.bottom != imageRect.bottom)
				{

					int changeX = (int) event.getX() - touchDownX;
					int changeY = (int) event.getY() - touchDownY;

					// Translation keeps the size. On overflow only the overflowing edge is pinned
					// and the rect is shifted to match; movement on an axis that stays in bounds
					// is dropped for this event.
					if (this.cropRect.left + changeX >= imageRect.left && this.cropRect.right + changeX <= imageRect.right && this.cropRect.top + changeY >= imageRect.top && this.cropRect.bottom + changeY <= imageRect.bottom)
					{
						// the moved area stays within bounds
						cropRect.set(this.cropRect.left + changeX, this.cropRect.top + changeY, this.cropRect.right + changeX, this.cropRect.bottom + changeY);
					}
					// out of bounds, need to adjust the chooseRect
					else
					{
						// adjust left if the new left is out of bounds
						if (cropRect.left + changeX < imageRect.left)
						{
							// Example: left 20, image left 10 gives left 10, and right shrinks by
							// the same 10 px.
							cropRect.set(imageRect.left, cropRect.top, cropRect.right + imageRect.left - cropRect.left, cropRect.bottom);
						}
						// adjust right if the new right is out of bounds
						if (cropRect.right + changeX > imageRect.right)
						{
							cropRect.set(cropRect.left + imageRect.right - cropRect.right, cropRect.top, imageRect.right, cropRect.bottom);
						}
						// adjust top
						if (cropRect.top + changeY < imageRect.top)
						{
							cropRect.set(cropRect.left, imageRect.top, cropRect.right, cropRect.bottom + imageRect.top - cropRect.top);
						}
						// adjust bottom
						if (cropRect.bottom + changeY > imageRect.bottom)
						{
							cropRect.set(cropRect.left, cropRect.top + imageRect.bottom - cropRect.bottom, cropRect.right, imageRect.bottom);
						}
					}

					updateHandles();
					// Sets dragged inner area's color
					borderPaint.setColor(Color.BLUE);
					invalidate();

					touchDownX = (int) event.getX();
					touchDownY = (int) event.getY();

				}
			}

			// release current controller
		}
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			activeHandle = -1;
			invalidate();
			dragging = false;
		}

		// Every event also reaches ImageView. Its exceptions are printed and reported as
		// unhandled.
		boolean ret = false;
		try
		{
			ret = super.onTouchEvent(event);
		}
		catch (Exception E)
		{

			E.printStackTrace();
		}
		
		return ret;
	}

	private static boolean isInHandle(int touchX, int touchY, RectF handleRect)
	{
		// The hit area extends 20 px beyond the handle rect. x bounds are inclusive, y bounds are
		// exclusive.
		return (touchX >= handleRect.left - 20 && touchX <= handleRect.right + 20 && touchY > handleRect.top - 20 && touchY < handleRect.bottom + 20);
	}

	// update the handles' bounds to match the new maskRect.
	private void updateHandles()
	{
		// Each handle is a square of half-side handleRadius - handleStroke centred on a corner.
		// Example: radius 20 px, stroke 4 px gives 16.
		handleTopLeft.set(cropRect.left - (handleRadius - handleStroke), cropRect.top - (handleRadius - handleStroke), cropRect.left + (handleRadius - handleStroke), cropRect.top + (handleRadius - handleStroke));
		handleBottomLeft.set(cropRect.left - (handleRadius - handleStroke), cropRect.bottom - (handleRadius - handleStroke), cropRect.left + (handleRadius - handleStroke), cropRect.bottom + (handleRadius - handleStroke));
		handleTopRight.set(cropRect.right - (handleRadius - handleStroke), cropRect.top - (handleRadius - handleStroke), cropRect.right + (handleRadius - handleStroke), cropRect.top + (handleRadius - handleStroke));
		handleBottomRight.set(cropRect.right - (handleRadius - handleStroke), cropRect.bottom - (handleRadius - handleStroke), cropRect.right + (handleRadius - handleStroke), cropRect.bottom + (handleRadius - handleStroke));
	}
/**
	* Draws the crop area, the shades around it and the corner handles.
	*/
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (needsLayout)
		{
			if (imageRect != null && imageBounds != null)
			{
				// convert the actual size of the image to fit the ImageView size
				float paddingDPI = 40f;
				int padding = ApplicationUtils.dpToPx(paddingDPI);
				imageMatrix = this.getImageMatrix();

				imageMatrix.mapRect(imageRect, imageBounds);

				// shift the image rect by the view's left and top padding, as the image is drawn.
				imageRect.set(imageRect.left + getPaddingLeft(), imageRect.top + getPaddingTop(), imageRect.right + getPaddingLeft(), imageRect.bottom + getPaddingTop());

				// initial crop area: the image rect inset by the padding on every side
				RectF tempMaskRect = new RectF();
				// An image smaller than twice the 40 dp inset gives an inverted rect.
				tempMaskRect.set(imageRect.left + padding, imageRect.top + padding, imageRect.right - padding, imageRect.bottom - padding);

				cropRect = new RectF(tempMaskRect);
				updateHandles();
				

			}
			// Cleared whether or not bounds were mapped. Only init and getSubsetBitmap set it
			// again, so setBitmap alone triggers no remap.
			needsLayout = false;
			borderPaint.setColor(Color.RED);
		}// end of needsLayout if

		// update the shade rectangles to reflect current view; they exist once a bitmap is set
		if (shadeLeft != null) updateShades();

		// draw the actual chooseRect rectangle.
		canvas.drawRect(cropRect, borderPaint);
		// paint the shades if they are defined
		if (shadeLeft != null)
		{
			canvas.drawRect(shadeLeft, shadePaint);
			canvas.drawRect(shadeRight, shadePaint);
			canvas.drawRect(shadeTop, shadePaint);
			canvas.drawRect(shadeBottom, shadePaint);
		}
		// draw the handles 
		borderPaint.setColor(0xFFFF8017);
		borderPaint.setStyle(Paint.Style.FILL);
		borderPaint.setAntiAlias(true);

		canvas.drawCircle(handleTopLeft.centerX(), handleTopLeft.centerY(), handleRadius - handleStroke, borderPaint);
		canvas.drawCircle(handleBottomLeft.centerX(), handleBottomLeft.centerY(), handleRadius - handleStroke, borderPaint);
		canvas.drawCircle(handleTopRight.centerX(), handleTopRight.centerY(), handleRadius - handleStroke, borderPaint);
		canvas.drawCircle(handleBottomRight.centerX(), handleBottomRight.centerY(), handleRadius - handleStroke, borderPaint);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xFFFFFFFF);
		borderPaint.setStrokeWidth(handleStroke);

		// A stroke is centred on the path, so radius handleRadius - stroke/2 with width stroke
		// covers handleRadius - stroke to handleRadius. It meets the filled circle exactly; with
		// 20 and 4 the fill is 16 and the ring covers 16 to 20.
		canvas.drawCircle(handleTopLeft.centerX(), handleTopLeft.centerY(), handleRadius - handleStroke/2, borderPaint);
		canvas.drawCircle(handleBottomLeft.centerX(), handleBottomLeft.centerY(), handleRadius - handleStroke/2, borderPaint);
		canvas.drawCircle(handleTopRight.centerX(), handleTopRight.centerY(), handleRadius - handleStroke/2, borderPaint);
		canvas.drawCircle(handleBottomRight.centerX(), handleBottomRight.centerY(), handleRadius - handleStroke/2, borderPaint);
  
		// Restores the width and colour for the next frame's border. The style was set back to
		// STROKE above.
		borderPaint.setStrokeWidth(1);
		borderPaint.setColor(Color.RED);
	}

	// update the four surrounding shades taking up the blackness around the chosen Rectangle.
	private void updateShades()
	{
		shadeLeft.set(imageRect.left, imageRect.top, cropRect.left, imageRect.bottom);
		shadeRight.set(cropRect.right, imageRect.top, imageRect.right, imageRect.bottom);
		shadeTop.set(cropRect.left, imageRect.top, cropRect.right, cropRect.top);
		shadeBottom.set(cropRect.left, cropRect.bottom, cropRect.right, imageRect.bottom);
	}

	
}
