/*
 * Decodes QR codes from preview frames on the decode thread's looper. The constructor restricts a
 * MultiFormatReader to QR codes read as UTF-8. Each decode request rotates the frame's luminance
 * plane to the portrait screen, crops it to the host's rectangle and sends success or failure to
 * the host's handler, which then asks CameraManager for the next frame. After quit, messages still
 * queued are dropped.
 */
package com.tallalix.zxing.decode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.prilavia.R;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Runs on the DecodeThread. R.id.decode carries a preview frame (obj the YUV bytes, arg1 and arg2
 * its landscape width and height): it is turned upright, cut to the host's crop rectangle and read
 * for a QR code; the host's handler then gets R.id.decode_succeeded with the Result, or
 * R.id.decode_failed. R.id.quit ends the thread.
 */
public class DecodeHandler extends Handler {
	private final DecodeHandlerInterface host;
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Becomes false on quit, so messages that were already queued behind it are ignored.
	 */
	private boolean running = true;

	public DecodeHandler(DecodeHandlerInterface host) {
		this.host = host;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (!running) {
			return;
		}
		if (message.what == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			running = false;
			// Ends the loop of this handler's thread, so DecodeThread.run returns.
			Looper.myLooper().quit();
		}
	}

	private void decode(byte[] data, int width, int height) {
		// Only the luminance plane, turned a quarter clockwise as the preview is shown.
		byte[] upright = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixel (x, y) of a W×H landscape frame goes to row x, column H-1-y of the upright
				// frame, whose rows are H long. With W=4 and H=3, the top-left pixel (0, 0) lands
				// at index 2, the top-right corner. The chroma bytes after W·H are never read.
				upright[x * height + height - y - 1] = data[x + y * width];
			}
		}
		int uprightWidth = height;
		int uprightHeight = width;
		Rect crop = host.getCropRect();
		// intersect clips the host's rectangle to the frame in place and returns false when they
		// do not overlap; then the whole frame is read.
		if (crop == null || !crop.intersect(0, 0, uprightWidth, uprightHeight)) {
			crop = new Rect(0, 0, uprightWidth, uprightHeight);
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(upright, uprightWidth, uprightHeight,
				crop.left, crop.top, crop.width(), crop.height(), false);
		Result rawResult = null;
		try {
			rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// No code in this frame.
		} finally {
			// The reader is reset after every frame, found or not, because decodeWithState keeps
			// its state between calls.
			reader.reset();
		}
		Handler hostHandler = host.getHandler();
		// With no host handler, the result is dropped and no further frame is requested from here.
		if (hostHandler == null) {
			return;
		}
		if (rawResult != null) {
			Message.obtain(hostHandler, R.id.decode_succeeded, rawResult).sendToTarget();
		} else {
			Message.obtain(hostHandler, R.id.decode_failed).sendToTarget();
		}
	}
}
