package app.recording;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import de.belvono.mi.kahst.obratec.Logging;

/**
 * Draws the spectrogram
 */
public abstract class SpectrogramBase extends SurfaceView implements Runnable, View.OnTouchListener {
	public SurfaceHolder surfaceHolder;
	
	private Context context;

	public Paint paint;

	public volatile Thread paintThread;
	public volatile boolean running = false;
	public boolean threadStarted = false;
	
	public boolean isRecording = true;
	public Bitmap bmp;
	public boolean rangeSelected = false;
	
	public Canvas canvas = new Canvas();
	public boolean drawing = false;
	public boolean touching = false;
	public boolean selecting = false;
	
	public Point touchStart = new Point(-1,-1);
	public Point touchEnd = new Point(-1,-1);
	public int maxFrequency = 12;
	public int axisWidth;
	
	private int BBOX_MIN_WIDTH = 75;
	private boolean locked = false;
	

	public SpectrogramBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SpectrogramBase(Context context) {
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
		paint = AppUtils.createPaint();
	}
	
	public void reset()
	{
		touchStart = new Point(0,0);
		touchEnd = new Point(0,0);
		rangeSelected = false;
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
		float rel_leftBorder = (float)touchStart.x/(float)getWidth();
		float rel_rightBorder = (float)touchEnd.x/(float)getWidth();
		
		// While locked, touches are still consumed but leave the box unchanged.
		if(!locked)
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// The box spans the full height: the reset puts the top at 0 and the bottom at
					// the view height.
					reset();
					touchStart.x = (int)x;
					touchEnd.x = (int)x;
					touchEnd.y = getHeight();
					onActionDown();
					break;
				case MotionEvent.ACTION_MOVE:
					touchEnd.x = (int)x;
					touchEnd.y = getHeight();
					onRangeSelected(Math.min(rel_leftBorder, rel_rightBorder), Math.max(rel_leftBorder, rel_rightBorder), false);
					break;
				case MotionEvent.ACTION_UP:
					defineBBoxSettings();
					
					// is this CLICK?
					Logging.p(Math.abs((touchStart.x-touchEnd.x))+"/"+this.BBOX_MIN_WIDTH);
					// A drag no wider than BBOX_MIN_WIDTH counts as a click; pressing at x=100 and
					// releasing at x=170 gives 70 <= 75, so the selection is dropped.
					if(Math.abs((touchStart.x-touchEnd.x)) <= this.BBOX_MIN_WIDTH)
					{
						// reset box
						reset();
						// notice listener of invalid selection
						onInvalidSelection();
					}
					else
					{
						// valid selection!
						rangeSelected = true;
						onRangeSelected(Math.min(rel_leftBorder, rel_rightBorder), Math.max(rel_leftBorder, rel_rightBorder), true);
					}
					
					break;
				case MotionEvent.ACTION_CANCEL:
					// set border
					defineBBoxSettings();

					// is this CLICK?
					Logging.p(Math.abs((touchStart.x-touchEnd.x))+"/"+this.BBOX_MIN_WIDTH);
					if(Math.abs((touchStart.x-touchEnd.x)) <= this.BBOX_MIN_WIDTH)
					{
						// reset box
						reset();
						// notice listener of invalid selection
						onInvalidSelection();
					}
					else
					{
						// valid selection!
						rangeSelected = true;
						onRangeSelected(Math.min(rel_leftBorder, rel_rightBorder), Math.max(rel_leftBorder, rel_rightBorder), true);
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
		rangeSelected = true;
		// Reports a near-full selection twice, first as an in-progress update and then as final,
		// the same order a drag produces.
		this.onRangeSelected(0.001f, 0.999f, false);
		this.onRangeSelected(0.001f, 0.999f, true);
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
		// Does nothing while the drawing thread runs. A thread that stop() ended may still be
		// finishing its frame; it exits once it sees that a new thread took its place.
		if(!running)
		{
			paintThread = new Thread(this);
			running = true;
			paintThread.start();
		}
	}
	
	/**
	 * Sets the status flag to stop the drawing thread.
	 */
	public void stop()
	{
		// Only clears the flag; the thread exits after finishing its current frame.
		running = false;
	}
	
	public void setBitmap(Bitmap bitmap)
	{
		// A null bitmap is ignored, so the last bitmap keeps being drawn.
		if(bitmap != null)
		{
			this.bmp = bitmap;
			drawing = true;
		}
	}
	
	@Override
	public void run() {
		
		threadStarted = true;
		
		while(running && paintThread == Thread.currentThread())
		{
			try
			{
				// lockCanvas can return null; every draw step checks for null and only a non-null
				// canvas is posted.
				canvas = surfaceHolder.lockCanvas();
				
				// let listener draw on canvas before bitmap
				onDrawUpdate();
				
				// draw background image
				drawBackground(canvas);
				
				// draw bitmap
				AppUtils.drawBitmap(canvas, bmp, paint);
				
				// draw frequency scales
				AppUtils.drawGrid(canvas, paint, maxFrequency);
				
				// draw bbox
				drawBBox(canvas);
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
					if (canvas != null)
					{
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		threadStarted = false;
	}
	
	/**
	 * Draws the background.
	 * @param canvas Canvas to draw on
	 */
	private void drawBackground(Canvas canvas)
	{
		if(canvas != null)
		{
			canvas.drawColor(Color.rgb(30, 30, 70));
		}
	}
	
	/**
	 * Draws the selection box.
	 * @param canvas Canvas to draw on
	 */
	private void drawBBox(Canvas canvas)
	{
		// A cleared box (0) or an unset box (-1) is not drawn.
		if(canvas != null && touchStart.x > 0 && touchEnd.x > 0)
		{
			// draw area rect
			paint.setColor(Color.argb(96, 255, 255, 255));
			canvas.drawRect(touchStart.x, touchStart.y, touchEnd.x, touchEnd.y, paint);
			
			// draw border
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.argb(255, 255, 255, 255));
			// The border reaches 5 px past the fill at top and bottom.
			canvas.drawRect(touchStart.x, touchStart.y-5, touchEnd.x, touchEnd.y+5, paint);
			
			resetPaint();
		}
	}
	
	public void onDrawUpdate() {}
	public void onActionDown() {}
	// A click clears the selection like an empty range.
	public void onInvalidSelection() { onRangeSelected(0, 0, false); }
	public abstract void onRangeSelected(float min, float max, boolean finalize);
	public void sizeUpdate(int w, int h) {}
}
