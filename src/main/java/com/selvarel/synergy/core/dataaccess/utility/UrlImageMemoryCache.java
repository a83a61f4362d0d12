/*
 * Holds bitmaps in memory keyed by URL alone, with the same access-ordered, byte-size-capped
 * eviction as TwitterImageMemoryCache and the limit set to a quarter of the VM's maximum heap.
 * putBitmap updates the running total and trims the least recently read entries, and getBitmap's
 * read marks an entry as recently used.
 */
package com.selvarel.synergy.core.dataaccess.utility;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlImageMemoryCache {

	private static final UrlImageMemoryCache instance = new UrlImageMemoryCache();
	private Map<String, Bitmap> bitmaps = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
	private long currentSize = 0, maxSize = 1000000;

	private UrlImageMemoryCache() {
		// Replaces the 1000000 initializer; the static initializer calls this once while instance
		// is still null, so the guard passes.
		setMaxSize(Runtime.getRuntime().maxMemory() / 4);
		if (instance != null) {
			throw new IllegalStateException("Already instantiated");
		}
	}

	private long sizeOf(Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}

		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	private void trimToSize() {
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

	private void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}

	public static UrlImageMemoryCache getInstance() {
		return instance;
	}

	public Bitmap getBitmap(String url) {
		Bitmap bitmap = null;

		try {
			if (bitmaps.containsKey(url)) {
				bitmap = bitmaps.get(url);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public void putBitmap(String url, Bitmap bitmap) {
		try {
			// Replacement, put and trim run under the map's own lock, so currentSize stays in step
			// with the entries.
			synchronized (bitmaps) {
				if (bitmaps.containsKey(url)) {
					currentSize -= sizeOf(bitmaps.get(url));
				}

				bitmaps.put(url, bitmap);

				currentSize += sizeOf(bitmap);

				trimToSize();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
