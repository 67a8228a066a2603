/*
 * Runs a camera QR scanner inside a fragment whose host activity must implement ReadIDInter;
 * onAttach casts the activity and passes this fragment to its readId. The camera opens only when
 * the fragment is resumed and the preview surface exists: onResume opens it at once if the surface
 * is already there, otherwise surfaceCreated opens it later. initCamera opens the CameraManager
 * driver, computes the crop rectangle and creates a CaptureActivityHandler with this fragment as
 * its DecodeHandlerInterface, which reads getCameraManager, getHandler and getCropRect and
 * receives codes in handleDecode. onPause closes handler and driver, and onOpenCamera and
 * onCloseCamera let the host do the same on demand.
 */
package com.prilavia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.Result;
import com.prilavia.R;
import com.prilavia.interfer.ReadIDInter;
import com.prilavia.interfer.ResultListerner;
import com.tallalix.zxing.camera.CameraManager;
import com.tallalix.zxing.decode.DecodeHandlerInterface;
import com.tallalix.zxing.utils.BeepManager;
import com.tallalix.zxing.utils.CaptureActivityHandler;

import java.io.IOException;

/**
 * Scans a QR code with the camera and hands its text to the host's ReadIDInter.setPassword: as the
 * product code when which is 0, as the activation code when it is 1. Scanning rests after a code
 * until the host asks for the next one (resturnScanResult or restartPreviewAfterDelay).
 */
public class ZxingFragement extends Fragment implements SurfaceHolder.Callback, DecodeHandlerInterface,
		ResultListerner {
	/**
	 * Length handed to playBeepSoundAndVibrate for every decoded code.
	 */
	private static final int VIBRATE_MILLIS = 200;

	/**
	 * Copied from the "which" argument in onCreateView; 0 sends the text to the first setPassword
	 * slot, any other value to the second.
	 */
	private int which;
	private ReadIDInter mReadIdInter;
	private SurfaceView preview;
	private View container;
	private View cropView;
	private TextView statusMsg;
	/**
	 * True while the preview surface exists: set in surfaceCreated, cleared in surfaceDestroyed;
	 * it decides whether onResume opens the camera now or waits for the callback.
	 */
	private boolean hasSurface;
	private CameraManager cameraManager;
	/**
	 * Null whenever the camera is closed, which restartPreviewAfterDelay checks, so host calls
	 * between pause and resume do nothing.
	 */
	private CaptureActivityHandler handler;
	private BeepManager beepManager;
	/**
	 * Crop area in preview-frame pixels, or null; getCropRect hands out copies only.
	 */
	private Rect cropRect;

	/**
	 * The values go into the arguments Bundle, so they are still there when the system recreates
	 * the fragment.
	 */
	public static ZxingFragement newInstance(int which, String title) {
		ZxingFragement fragement = new ZxingFragement();
		Bundle b = new Bundle();
		b.putInt("which", which);
		b.putString("title", title);
		fragement.setArguments(b);
		return fragement;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException when the host activity does not implement ReadIDInter.
		mReadIdInter = (ReadIDInter) activity;
		mReadIdInter.readId(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zxing_capture, parent, false);
		// Both values come from newInstance; a missing "which" reads as 0, so the text goes to the
		// first slot.
		which = getArguments().getInt("which");
		preview = (SurfaceView) view.findViewById(R.id.capture_preview);
		container = view.findViewById(R.id.capture_container);
		cropView = view.findViewById(R.id.capture_crop_view);
		statusMsg = (TextView) view.findViewById(R.id.status_msg);
		String title = getArguments().getString("title");
		statusMsg.setText(title == null ? "" : title);
		beepManager = new BeepManager(getActivity());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh CameraManager on each resume, since onPause closed the previous driver; handler
		// is reset so initCamera builds a new one.
		cameraManager = new CameraManager();
		handler = null;
		if (hasSurface) {
			initCamera(preview.getHolder());
		} else {
			// With no surface yet, opening waits for surfaceCreated.
			preview.getHolder().addCallback(this);
		}
	}

	@Override
	public void onPause() {
		onCloseCamera();
		// With a surface the callback stays registered, so surfaceDestroyed can still clear
		// hasSurface.
		if (!hasSurface) {
			preview.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		beepManager.close();
		super.onDestroyView();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Keeps a repeated surfaceCreated from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void initCamera(SurfaceHolder holder) {
		// cameraManager is null only before the first onResume; isOpen stops a second open, e.g.
		// an onOpenCamera while the camera is already running.
		if (cameraManager == null || cameraManager.isOpen()) {
			return;
		}
		try {
			cameraManager.openDriver(holder);
			// Needs the camera resolution, so it runs after openDriver; it is null when the views
			// are not laid out yet.
			cropRect = computeCropRect();
			if (handler == null) {
				handler = new CaptureActivityHandler(this, cameraManager);
			}
		} catch (IOException | RuntimeException e) {
			// No camera, or it is in use or not allowed.
			statusMsg.setText("相机打开失败");
		}
	}

	/**
	 * The crop view's place on screen, in the coordinates of the upright preview frame; null (the
	 * whole frame) before the views are laid out.
	 */
	private Rect computeCropRect() {
		Point resolution = cameraManager.getCameraResolution();
		if (resolution == null || container.getWidth() == 0 || container.getHeight() == 0 || cropView.getWidth() == 0) {
			return null;
		}
		// The frame is taken as turned upright, so the resolution's x and y swap. E.g. resolution
		// 1920x1080 and container 720x1280 give a 1080x1920 frame; a crop view at left 160, top
		// 320 maps to 160*1080/720 = 240 and 320*1920/1280 = 480.
		int frameWidth = resolution.y;
		int frameHeight = resolution.x;
		// Multiplying before dividing keeps integer precision; dividing first would round the
		// ratio down to 1 here.
		int left = cropView.getLeft() * frameWidth / container.getWidth();
		int top = cropView.getTop() * frameHeight / container.getHeight();
		int right = cropView.getRight() * frameWidth / container.getWidth();
		int bottom = cropView.getBottom() * frameHeight / container.getHeight();
		return new Rect(left, top, right, bottom);
	}

	@Override
	public void handleDecode(Result rawResult, Bundle bundle) {
		beepManager.playBeepSoundAndVibrate(VIBRATE_MILLIS);
		String text = rawResult.getText();
		// Only which decides the slot; the other slot is sent as an empty string.
		if (which == 0) {
			mReadIdInter.setPassword(this, text, "", true);
		} else {
			mReadIdInter.setPassword(this, "", text, true);
		}
	}

	@Override
	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Only QR codes are read here; no product pages are looked up.
	 */
	@Override
	public void launchProductQuary(String string) {
	}

	/**
	 * The host is done with the last code: scan the next one.
	 */
	@Override
	public void resturnScanResult(int resultStateOk, Intent resultIntent) {
		// Both arguments are ignored; any answer from the host resumes scanning at once.
		restartPreviewAfterDelay(0L);
	}

	@Override
	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			// Queued on the handler after delayMS; nothing is sent while the camera is closed.
			handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
	}

	@Override
	public Rect getCropRect() {
		// A copy, so callers cannot change the stored rectangle.
		return cropRect == null ? null : new Rect(cropRect);
	}

	@Override
	public void readIDResult(boolean isScanResult) {
		// When the host did not take the code as a scan result, scanning resumes at once;
		// otherwise it waits for resturnScanResult.
		if (!isScanResult) {
			restartPreviewAfterDelay(0L);
		}
	}

	@Override
	public void onOpenCamera() {
		// The same two conditions as the lifecycle path, so the host cannot open the camera while
		// paused or before the surface exists.
		if (hasSurface && isResumed()) {
			initCamera(preview.getHolder());
		}
	}

	@Override
	public void onCloseCamera() {
		if (handler != null) {
			// The handler is stopped and dropped before the driver closes; the null handler then
			// makes restartPreviewAfterDelay do nothing until the next open.
			handler.quitSynchronously();
			handler = null;
		}
		if (cameraManager != null) {
			cameraManager.closeDriver();
		}
	}
}
