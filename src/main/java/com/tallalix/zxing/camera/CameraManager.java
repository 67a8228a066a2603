/*
 * Runs the old Camera API for scanning. openDriver opens the default camera and binds its preview
 * to a surface. startPreview starts frames and a focus loop, requestPreviewFrame hands exactly one
 * frame to a Handler, and stopPreview and closeDriver tear down in reverse order. The public
 * methods and the preview callback share the manager's lock, so the pending handler and resolution
 * are read consistently. Frame requests made before startPreview or after stopPreview are ignored.
 */
package com.tallalix.zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Drives the back camera for scanning: the preview on a SurfaceHolder, shown upright on a portrait
 * screen, periodic auto-focus, and single preview frames handed to a decode handler on request.
 */
public class CameraManager {
	/**
	 * The pause between the end of one focus run and the next request.
	 */
	private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

	private Camera camera;
	private Point cameraResolution;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;
	/** Created on the thread that makes this manager, the main thread, where focus is asked again. */
	private final Handler focusHandler = new Handler();

	public synchronized boolean isOpen() {
		return camera != null;
	}

	/**
	 * Opens the camera, if it is not open yet, and shows its preview on holder.
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() without an id opens the first back-facing camera and returns null when
			// there is none.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No back-facing camera");
			}
		}
		// Runs on every call, so a new surface can be bound to a camera that is already open.
		camera.setPreviewDisplay(holder);
		// The sensor is landscape; the screen is portrait.
		camera.setDisplayOrientation(90);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Stored in landscape order; DecodeHandler turns each frame upright.
		cameraResolution = new Point(size.width, size.height);
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			// Stopping first clears the focus loop and any pending frame request before the camera
			// is released.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
			// Starts the focus loop: autoFocus, then focusCallback posts focusRunnable after 2 s,
			// which calls autoFocus again, until stopPreview removes the runnable.
			autoFocus();
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			focusHandler.removeCallbacks(focusRunnable);
			// Clearing the one-shot callback and previewHandler means a frame that arrives during
			// the stop reaches no handler.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to handler as message what, with the frame's bytes as obj and its
	 * width and height as arg1 and arg2. One request gives one frame.
	 */
	public synchronized void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = what;
			// A one-shot callback fires for a single frame, so every further frame needs another
			// call.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * Width and height of the preview frames, in the sensor's landscape orientation.
	 */
	public Point getCameraResolution() {
		return cameraResolution;
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			Handler handler;
			Point resolution;
			// Taking the handler and clearing it under the lock delivers each request at most
			// once, and a handler cleared by stopPreview gets nothing.
			synchronized (CameraManager.this) {
				handler = previewHandler;
				resolution = cameraResolution;
				previewHandler = null;
			}
			if (handler != null && resolution != null) {
				handler.obtainMessage(previewMessage, resolution.x, resolution.y, data).sendToTarget();
			}
		}
	};

	private synchronized void autoFocus() {
		// The check makes a focus runnable that runs after stopPreview or closeDriver do nothing.
		if (camera != null && previewing) {
			try {
				camera.autoFocus(focusCallback);
			} catch (RuntimeException e) {
				// A fixed-focus camera refuses; the preview goes on unfocused.
			}
		}
	}

	private final Camera.AutoFocusCallback focusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera cam) {
			focusHandler.postDelayed(focusRunnable, AUTO_FOCUS_INTERVAL_MS);
		}
	};

	private final Runnable focusRunnable = new Runnable() {
		@Override
		public void run() {
			autoFocus();
		}
	};
}
