package de.belvono.mi.kahst.obratec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Draws the spectrogram
 */
public abstract class SpectrogramView extends SurfaceView implements Runnable, View.OnTouchListener {
	private SurfaceHolder surfaceHolder;
	
	private Context context;

	private Rect src;
	private Rect dest;
	private Paint drawPaint;

	private Thread paintThread;
	private boolean paintFlag = false;
	private boolean isRunning = false;
	
	public boolean isRecording = true;
	public Bitmap bmp;
	public boolean hasValidSelection = false;
	
	private Canvas c = new Canvas();
	private boolean hasNewBitmap = false;
	
	private Point bbox_topLeft = new Point(-1,-1);
	private Point bbox_bottomRight = new Point(-1,-1);
	private int maxFrequency = Settings.getMaxFrequency();
	
	private int BBOX_MIN_WIDTH = 75;
	private boolean locked = false;
	
	int padding = 10;
	int scaleStart = 0;
	int scaleEnd = 0;
	int scaleHeight = 0;
	int ticks[] = new int[]{1,3,6,9,12,15,18,21};
	int tickSize = 10;
	int fontSize = 20;
	int tickSpacing = 0;

	public SpectrogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SpectrogramView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	private void init()
	{
		surfaceHolder = getHolder();
	
		resetPaint();
		
		// add touch listener
		this.setOnTouchListener(this);
	}
	
	public void lock()
	{
		this.locked = true;
	}
	
	public void unlock()
	{
		this.locked = false;
	}
	
	public void resetPaint()
	{
		drawPaint = new Paint();
		drawPaint.setColor(Color.rgb(255, 255, 255));
		drawPaint.setStyle(Paint.Style.FILL);
		drawPaint.setStrokeWidth(5.0f);
	}
	
	public void resetBBox()
	{
		bbox_topLeft = new Point(0,0);
		bbox_bottomRight = new Point(0,0);
		hasValidSelection = false;
	}
	
	public void setMaxFrequency(int frequency)
	{
		maxFrequency = frequency;
	}
	
	/**
	 * Sets the minimum width of a valid selection.
	 */
	private void defineBBoxSettings()
	{
		this.BBOX_MIN_WIDTH = 75;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		final float x = event.getX();
		final float y = event.getY();
		// Borders are read before the switch updates the box, so each callback reports the box as
		// it stood after the previous event.
		float rel_leftBorder = (float)bbox_topLeft.x/(float)getWidth();
		float rel_rightBorder = (float)bbox_bottomRight.x/(float)getWidth();
		
		// While locked, touches are still consumed but leave the box unchanged.
		if(!locked)
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// The box spans the full height: the reset puts the top at 0 and the bottom at
					// the view height.
					resetBBox();
					bbox_topLeft.x = (int)x;
					bbox_bottomRight.x = (int)x;
					bbox_bottomRight.y = getHeight();
					onActionDown();
					break;
				case MotionEvent.ACTION_MOVE:
					bbox_bottomRight.x = (int)x;
					bbox_bottomRight.y = getHeight();
					onValidSelection(Math.min(rel_leftBorder, rel_rightBorder), Math.max(rel_leftBorder, rel_rightBorder), false);
					break;
				case MotionEvent.ACTION_UP:
					defineBBoxSettings();
					
					// is this CLICK?
					Logging.p(Math.abs((bbox_topLeft.x-bbox_bottomRight.x))+"/"+this.BBOX_MIN_WIDTH);
					// A drag no wider than BBOX_MIN_WIDTH counts as a click; pressing at x=100 and
					// releasing at x=170 gives 70 <= 75, so the selection is dropped.
					if(Math.abs((bbox_topLeft.x-bbox_bottomRight.x)) <= this.BBOX_MIN_WIDTH)
					{
						// reset box
						resetBBox();
						// notice listener of invalid selection
						onInvalidSelection();
					}
					else
					{
						// valid selection!
						hasValidSelection = true;
						onValidSelection(Math.min(rel_leftBorder, rel_rightBorder), Math.max(rel_leftBorder, rel_rightBorder), true);
					}
					
					break;
				case MotionEvent.ACTION_CANCEL:
					// set border
					defineBBoxSettings();

					// is this CLICK?
					Logging.p(Math.abs((bbox_topLeft.x-bbox_bottomRight.x))+"/"+this.BBOX_MIN_WIDTH);
					if(Math.abs((bbox_topLeft.x-bbox_bottomRight.x)) <= this.BBOX_MIN_WIDTH)
					{
						// reset box
						resetBBox();
						// notice listener of invalid selection
						onInvalidSelection();
					}
					else
					{
						// valid selection!
						hasValidSelection = true;
						onValidSelection(Math.min(rel_leftBorder, rel_rightBorder), Math.max(rel_leftBorder, rel_rightBorder), true);
					}
					
					break;
			}
		}
		
		// Returning true consumes ACTION_DOWN, so the following MOVE and UP events reach this
		// listener.
		return true;
	}
	
	/**
	 * Selects the whole area.
	 */
	public void selectAll()
	{
		// select whole area
		hasValidSelection = true;
		// Reports a near-full selection twice, first as an in-progress update and then as final,
		// the same order a drag produces.
		this.onValidSelection(0.001f, 0.999f, false);
		this.onValidSelection(0.001f, 0.999f, true);
	}
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		// inform listener of size update
		sizeUpdate(w,h);
	}
	
	/**
	 * Starts the drawing thread.
	 */
	public void start()
	{
		// Does nothing while an earlier thread's run loop is still active.
		if(!isRunning)
		{
			paintThread = new Thread(this);
			paintFlag = true;
			paintThread.start();
		}
	}
	
	/**
	 * Sets the status flag to stop the drawing thread.
	 */
	public void stop()
	{
		// Only clears the flag; the thread exits after finishing its current frame.
		paintFlag = false;
	}
	
	public void setBitmap(Bitmap bitmap)
	{
		// A null bitmap is ignored, so the last bitmap keeps being drawn.
		if(bitmap != null)
		{
			this.bmp = bitmap;
			hasNewBitmap = true;
		}
	}
	
	@Override
	public void run() {
		
		isRunning = true;
		
		while(paintFlag)
		{
			try
			{
				// lockCanvas can return null; every draw step checks for null and only a non-null
				// canvas is posted.
				c = surfaceHolder.lockCanvas();
				
				// let listener draw on canvas before bitmap
				onDrawUpdate();
				
				// draw background image
				drawBackgound(c);
				
				// draw bitmap
				drawBitmap(c);
				
				// draw frequency scales
				drawScales(c);
				
				// draw bbox
				drawBBox(c);
			}
			catch (Exception e)
			{
				// Per-frame errors are logged and the loop continues until stop() is called.
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (c != null)
					{
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		isRunning = false;
	}
	
	/**
	 * Draws the background.
	 * @param canvas Canvas to draw on
	 */
	private void drawBackgound(Canvas canvas)
	{
		if(canvas != null)
		{
			canvas.drawColor(Color.rgb(30, 30, 70));
		}
	}
	
	/**
	 * Draws the bitmap.
	 * @param canvas Canvas to draw on
	 */
	private void drawBitmap(Canvas canvas)
	{
		if(bmp != null && canvas != null)
		{
			// scale bitmap to fit canvas
			src = new Rect(0, 0, bmp.getWidth()-0, bmp.getHeight()-0);
			// Stretches the whole bitmap over the canvas without keeping its aspect ratio.
			dest = new Rect(0, 0, canvas.getWidth()-0, canvas.getHeight()-0);
			canvas.drawBitmap(bmp, src, dest, drawPaint);
		}
	}
	
	/**
	 * Draws the frequency scales.
	 * @param canvas Canvas to draw on
	 */
	private void drawScales(Canvas canvas)
	{
		if(canvas != null)
		{
			// calc spectrogram limits
			scaleStart = (int)(0.05f*(float)canvas.getHeight());
			scaleEnd = canvas.getHeight()-scaleStart;
			scaleHeight = Math.abs(scaleEnd-scaleStart);
			
			padding = (int)(0.025f*(float)canvas.getWidth());
			tickSize = (int)(0.02f*(float)canvas.getWidth());
			// Ticks are 3 kHz apart: height 1000 gives an axis from 50 to 950, and maxFrequency 12
			// gives 4 steps of 225 px. maxFrequency must be 3 to 23, or the division fails or idx
			// leaves ticks.
			tickSpacing = scaleHeight/(maxFrequency/3);
			fontSize = (int)(0.03f*(float)canvas.getHeight());
			
			// draw scales
			drawPaint.setStyle(Paint.Style.STROKE);
			drawPaint.setColor(Color.argb(255, 255, 255, 255));
			drawPaint.setStrokeWidth(6.0f);
			canvas.drawLine(padding, scaleStart, padding, scaleEnd, drawPaint);
			
			// add ticks
			int pos = scaleStart;
			int idx = maxFrequency/3;
			while(pos <= scaleEnd)
			{
				// Snaps a tick that lands within 10 px of the end onto the axis end, absorbing
				// integer rounding.
				if(pos > scaleEnd-10)
					pos = scaleEnd;
				drawPaint.setStrokeWidth(6.0f);
				canvas.drawLine(padding-3, pos, padding+tickSize-3, pos, drawPaint);
				drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				drawPaint.setStrokeWidth(1.0f);
				drawPaint.setTextSize(fontSize);
				canvas.drawText(ticks[idx]+" kHz", padding+tickSize+5, pos+(fontSize/4), drawPaint);
				pos += tickSpacing;
				idx--;
			}
			
			// Restores the paint because style, width and text size were changed above.
			resetPaint();
		}
	}
	
	/**
	 * Draws the selection box.
	 * @param canvas Canvas to draw on
	 */
	private void drawBBox(Canvas canvas)
	{
		// A cleared box (0) or an unset box (-1) is not drawn.
		if(canvas != null && bbox_topLeft.x > 0 && bbox_bottomRight.x > 0)
		{
			// draw area rect
			drawPaint.setColor(Color.argb(96, 255, 255, 255));
			canvas.drawRect(bbox_topLeft.x, bbox_topLeft.y, bbox_bottomRight.x, bbox_bottomRight.y, drawPaint);
			
			// draw border
			drawPaint.setStyle(Paint.Style.STROKE);
			drawPaint.setColor(Color.argb(255, 255, 255, 255));
			// The border reaches 5 px past the fill at top and bottom.
			canvas.drawRect(bbox_topLeft.x, bbox_topLeft.y-5, bbox_bottomRight.x, bbox_bottomRight.y+5, drawPaint);
			
			resetPaint();
		}
	}
	
	public abstract void onDrawUpdate();
	public abstract void onActionDown();
	public abstract void onInvalidSelection();
	public abstract void onValidSelection(float min, float max, boolean finalize);
	public abstract void sizeUpdate(int w, int h);
}
