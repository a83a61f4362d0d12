/*
 * Keeps decoded bitmaps in memory under url_size keys, capped by byte size at a quarter of the
 * VM's maximum heap. The map runs in access order, so putBitmap adds each new size to the running
 * total and trimToSize evicts from the least recently read entry until the total fits again.
 */
package com.selvarel.synergy.core.dataaccess.utility;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TwitterImageMemoryCache {
	private static final TwitterImageMemoryCache instance = new TwitterImageMemoryCache();
	/**
	 * Access-ordered: get moves an entry to the end and containsKey does not, so iteration starts
	 * at the least recently read entry.
	 */
	private Map<String, Bitmap> bitmaps = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
	private long currentSize = 0, maxSize = 1000000;

	private long sizeOf(Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}

		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	private void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}

	private void trimToSize() {
		// E.g. with max 100 and entries A=60 then B=50, the total of 110 evicts A and leaves 50; a
		// single bitmap over the max empties the map, itself included.
		if (currentSize > maxSize) {
			Iterator<Map.Entry<String, Bitmap>> iterator = bitmaps.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry<String, Bitmap> entry = iterator.next();

				currentSize -= sizeOf(entry.getValue());

				iterator.remove();

				if (currentSize <= maxSize) {
					break;
				}
			}
		}
	}

	private TwitterImageMemoryCache() {
		setMaxSize(Runtime.getRuntime().maxMemory() / 4);
		if (instance != null) {
			throw new IllegalStateException("Already instantiated");
		}
	}

	public static TwitterImageMemoryCache getInstance() {
		return instance;
	}

	public Bitmap getBitmap(final String url, final String size) {
		Bitmap bitmap = null;

		try {
			final String idString = String.format("%s_%s", url, size);

			if (bitmaps.containsKey(idString)) {
				bitmap = bitmaps.get(idString);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public void clear() {
		try {
			synchronized (bitmaps) {
				bitmaps.clear();
				currentSize = 0;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void putBitmap(final String url, final String size, final Bitmap bitmap) {
		final String idString = String.format("%s_%s", url, size);

		synchronized (bitmaps) {
			try {
				if (bitmaps.containsKey(idString)) {
					// Subtracting the replaced bitmap's size keeps currentSize equal to the sum of
					// stored sizes; a null bitmap counts as zero.
					currentSize -= sizeOf(bitmaps.get(idString));
				}

				bitmaps.put(idString, bitmap);

				currentSize += sizeOf(bitmap);

				trimToSize();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

}
