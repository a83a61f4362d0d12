/*
 * Holds decoded employee bitmaps in one process-wide instance, keyed by integer ID. Once their
 * summed byte size passes a quarter of the JVM's maximum heap, it drops the least recently used
 * entries. put and clear change the running size under the map's lock, and eviction walks the
 * access-ordered map from its oldest entry.
 */
package com.selvarel.synergy.core.dataaccess.utility;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class EmployeeImageMemoryCache
{
	// fields
	private static final EmployeeImageMemoryCache instance;
	private Map<Integer, Bitmap> bitmaps;
	private long currentSize = 0L;
	private long maxSize = 1000000L;
	
	// static constructor for singleton instances
	static
	{
		instance = new EmployeeImageMemoryCache();
	}
	
	// private
	private EmployeeImageMemoryCache()
	{
		// Passing true for accessOrder makes iteration run from least to most recently accessed,
		// which is the order in which evictIfNeeded removes entries.
		bitmaps = Collections.synchronizedMap(new LinkedHashMap<Integer, Bitmap>(10, 1.5f, true));
		this.setMaxSize(Runtime.getRuntime().maxMemory() / 4);
		
		if (instance != null)
			throw new IllegalStateException("Already instantiated");
	}
	
	// methods
	private long sizeOf(Bitmap bitmap)
	{
		if (bitmap == null)
			return 0L;
		
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
	
	private void setMaxSize(long maxSize)
	{
		this.maxSize = maxSize;
	}
	
	private void evictIfNeeded()
	{
		if (this.currentSize > this.maxSize)
		{
			// Iterating a synchronized map needs its lock; this method is only reached from put,
			// which already holds it.
			Iterator<Map.Entry<Integer, Bitmap>> iterator = this.bitmaps.entrySet().iterator();
			
			while (iterator.hasNext())
			{
				Map.Entry<Integer, Bitmap> entry = iterator.next();
				this.currentSize = this.currentSize - sizeOf(entry.getValue());
				iterator.remove();
				
				// Example: with maxSize 100, entries of 60 then 50 total 110, so the 60 is removed
				// and 50 remains; a single entry larger than maxSize is removed too.
				if(this.currentSize <= this.maxSize)
				break;
			}
		}
	}
	
	// properties
	public static EmployeeImageMemoryCache getInstance()
	{
		return instance;
	}
		
	// public methods
	public Bitmap getBitmap(Integer key)
	{
		Bitmap result = null;
		
		try
		{
			result = (!bitmaps.containsKey(key) ? null : bitmaps.get(key));
		}
		catch(NullPointerException e){e.printStackTrace();}
		return result;
	}
	
	public void clear()
	{
		try
		{
			synchronized (bitmaps)
			{
				bitmaps.clear();
				this.currentSize = 0;
			}
		}
		catch(NullPointerException e){e.printStackTrace();}
	}

	public void put(Integer key, Bitmap value)
	{
		try
		{
			synchronized (bitmaps)
			{
				// Subtracting the replaced bitmap's size first keeps currentSize equal to the sum
				// over the stored values.
				if (bitmaps.containsKey(key))
					this.currentSize = this.currentSize - sizeOf(bitmaps.get(key));
						
				bitmaps.put(key, value);
				this.currentSize = this.currentSize + sizeOf(value);
				evictIfNeeded();
			}
		}
		catch (Throwable th){th.printStackTrace();}
	}
}
