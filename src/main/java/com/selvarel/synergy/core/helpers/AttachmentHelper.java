/*
 * Supports picking and preparing image attachments. createChooserIntent opens a picker for any
 * content type and can also offer the camera, decodeRotatedBitmap loads a photo upright from its
 * EXIF orientation, and compressJpeg shrinks it toward a byte budget. createMediaFile gives a
 * time-stamped .jpg path in app-private storage.
 */
package com.selvarel.synergy.core.helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AttachmentHelper {

	public static Intent createChooserIntent(final Uri fileUri, final boolean incudeCamera) {
		final Intent intent = new Intent();
		intent.setType("*/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		final Intent chooserIntent = Intent.createChooser(intent, Translator.getInstance().translate("35708", "Please select"));

		if (incudeCamera) {
			// The capture intent writes to fileUri and appears as an extra entry in the chooser,
			// with read and write grants on that URI.
			final Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri); // set the image file
																						// name
			cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { cameraIntent });
		}

		return chooserIntent;
	}

	public static Bitmap decodeRotatedBitmap(final File imageFile) {
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		try {
			final ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			e.printStackTrace();
		}

		int rotate = 0;

		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			rotate = 90;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			rotate = 180;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			rotate = 270;
		}

		Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

		if (rotate != 0) {
			// Getting width & height of the given image.
			final int w = bitmap.getWidth();
			final int h = bitmap.getHeight();

			// Setting the rotation
			final Matrix mtx = new Matrix();
			mtx.postRotate(rotate);

			// Rotating Bitmap
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
		}

		return bitmap;
	}

	public static byte[] compressJpeg(Bitmap bitmap) {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int qualityPercent = 90;

		bitmap.compress(Bitmap.CompressFormat.JPEG, qualityPercent, baos);

		int budget = 300 * 1024;
		int minQualityPercent = 20;

		// Quality drops by 10 while the JPEG exceeds 300 KiB, stopping at 20, so at most eight
		// encodings run and the result can still be over budget; e.g. 400 KB at 90 and 320 KB at
		// 80 lead to 250 KB at 70, where the loop stops.
		while (baos.toByteArray().length > budget && qualityPercent > minQualityPercent) {
			qualityPercent -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, qualityPercent, baos);
		}

		return baos.toByteArray();
	}

	public static File createMediaFile(final Context context) {
		final File mediaStorageDir = new File(context.getFilesDir(), "Media");
		// Creates only the Media folder under the app's files directory.
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdir();
		}
		return new File(mediaStorageDir, createFileName(".jpg"));
	}

	public static String createFileName(final String extension) {
		// Timestamp to the second with Locale.US digits, as MobileUpload_ddMMyyyy_HHmmss plus the
		// extension; two calls within one second get the same name.
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US);
		return "MobileUpload_" + simpleDateFormat.format(new Date()) + extension;
	}

}
