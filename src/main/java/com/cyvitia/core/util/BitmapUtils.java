package com.cyvitia.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap and drawable helpers: tinted vector icons, the camera check and pictures folder, and the
 * decoding, square cropping and JPEG saving of picked images.
 */
public final class BitmapUtils {

	/**
	 * JPEG quality passed to Bitmap.compress, on its 0 to 100 scale.
	 */
	private static final int JPEG_QUALITY = 90;

	private BitmapUtils() {
	}

	/**
	 * Loads a vector drawable resource with the context's theme; null if it cannot be loaded.
	 */
	public static VectorDrawableCompat getVectorDrawable(Context context, int drawableId) {
		return VectorDrawableCompat.create(context.getResources(), drawableId, context.getTheme());
	}

	/**
	 * Loads a vector drawable, tints it with the colour resource and gives it square bounds of the
	 * dimension resource, so it can be passed to setCompoundDrawables as it is.
	 */
	public static VectorDrawableCompat getTintedVectorDrawable(Context context, int drawableId, int colorId, int sizeId) {
		VectorDrawableCompat drawable = getVectorDrawable(context, drawableId);
		if (drawable != null) {
			drawable.setTint(ContextCompat.getColor(context, colorId));
			int size = context.getResources().getDimensionPixelSize(sizeId);
			drawable.setBounds(0, 0, size, size);
		}
		return drawable;
	}

	public static boolean hasCamera(Context context) {
		PackageManager packageManager = context.getPackageManager();
		return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
				|| packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	}

	/**
	 * The app's own pictures folder on external storage (internal files folder when there is no
	 * external storage), created if missing.
	 */
	public static File getAppPicturesDir(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Decodes a stream, keeping every sampleSize-th pixel on each axis; 0 or 1 decodes at full
	 * size.
	 */
	public static Bitmap decodeSampledBitmap(InputStream in, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Zero or negative input is raised to 1, which decodes at full size.
		options.inSampleSize = Math.max(1, sampleSize);
		return BitmapFactory.decodeStream(in, null, options);
	}

	/**
	 * Reads the image at the uri, crops its centre square and scales it to size x size pixels.
	 * The image is subsampled while decoding so a large photo never has to fit in memory whole.
	 * Returns null if the data is not an image.
	 */
	public static Bitmap loadSquareThumbnail(Context context, Uri imageUri, Integer size) throws FileNotFoundException {
		// First pass reads only the image size: no pixels are allocated, and the returned bitmap
		// is null.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decode(context, imageUri, bounds);
		// Data that is not an image leaves no positive size here.
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}

		// size is unboxed in the loop below, so it must not be null.
		int side = Math.min(bounds.outWidth, bounds.outHeight);
		int sampleSize = 1;
		// Finds the largest power of two that still leaves the short side at least size. For side
		// 3000 and size 400 this gives 4, because 3000 / 8 = 375 < 400, so the decode is 750
		// pixels across.
		while (side / (sampleSize * 2) >= size) {
			sampleSize *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		// The uri is opened again, since the first pass read and closed its stream.
		Bitmap decoded = decode(context, imageUri, options);
		if (decoded == null) {
			return null;
		}

		// Measured on the decoded bitmap, which can differ from side / sampleSize by rounding.
		int cropSide = Math.min(decoded.getWidth(), decoded.getHeight());
		int left = (decoded.getWidth() - cropSide) / 2;
		int top = (decoded.getHeight() - cropSide) / 2;
		Bitmap square = Bitmap.createBitmap(decoded, left, top, cropSide, cropSide);
		Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);
		// Either create call may hand back its source unchanged (already square, or already size x
		// size). A bitmap is recycled only when a new one has replaced it, so the returned bitmap
		// is never recycled.
		if (square != decoded) {
			decoded.recycle();
		}
		if (scaled != square) {
			square.recycle();
		}
		return scaled;
	}

	/**
	 * Writes the bitmap as a JPEG file; false if it could not be written.
	 */
	public static boolean saveJpeg(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			// Flushed before the result is returned, so a write error surfaces here as an
			// IOException.
			out.flush();
			return written;
		} catch (IOException e) {
			Logger.logException("BitmapUtils", "Failed to save image to " + file, e);
			return false;
		} finally {
			// Runs on every path. A failed close is only logged and does not change the returned
			// result.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.logDebugException("BitmapUtils", "Failed to close " + file, e);
				}
			}
		}
	}

	/**
	 * One decode pass over a freshly opened stream. FileNotFoundException from opening reaches the
	 * caller; the stream is always closed.
	 */
	private static Bitmap decode(Context context, Uri imageUri, BitmapFactory.Options options) throws FileNotFoundException {
		InputStream in = UriStreams.openInputStream2(context, imageUri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				Logger.logDebugException("BitmapUtils", "Failed to close " + imageUri, e);
			}
		}
	}
}
