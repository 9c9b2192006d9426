/*
 * Holds the latest spectrogram pixel array and bitmap, swapping whole references under the
 * object's lock so one thread can publish them while another reads.
 */
package de.belvono.mi.kahst.obratec;

import android.graphics.Bitmap;

public class SynchronizedResources {
	
	// Spectrogram data array
	private int[] SPECTROGRAM = new int[100];
	
	// Spectrogram bitmap
	private Bitmap BITMAP = Bitmap.createBitmap(
			new int[100], 
			10, 
			10,
			Bitmap.Config.ARGB_8888);

	public synchronized int[] getSpec()
	{
		return SPECTROGRAM;
	}
	
	public synchronized Bitmap getBitmap()
	{
		return BITMAP;
	}
	
	public synchronized void setSpec(int[] pixels)
	{
		SPECTROGRAM = pixels;
	}
	
	public synchronized void setBitmap(Bitmap bmp)
	{
		BITMAP = bmp;
	}
}
