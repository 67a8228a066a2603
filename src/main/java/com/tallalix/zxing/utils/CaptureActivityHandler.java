/*
 * Coordinates scanning on the main thread between CameraManager and DecodeThread. Each request
 * sends one preview frame to the decode handler, whose answer comes back here. A failure requests
 * the next frame, and a success stops the loop and calls host.handleDecode. Construction starts
 * the decode thread and the preview and asks for the first frame; quitSynchronously stops both.
 */
package com.tallalix.zxing.utils;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.prilavia.R;
import com.tallalix.zxing.camera.CameraManager;
import com.tallalix.zxing.decode.DecodeHandlerInterface;
import com.tallalix.zxing.decode.DecodeThread;

/**
 * The scanner's state on the main thread. While previewing, each failed frame asks for the next one;
 * a decoded code goes to the host's handleDecode and scanning rests until R.id.restart_preview.
 */
public class CaptureActivityHandler extends Handler {
	/**
	 * PREVIEW while a frame is out for decoding, SUCCESS after a result and before the first
	 * request, DONE after quitSynchronously.
	 */
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final DecodeHandlerInterface host;
	private final CameraManager cameraManager;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(DecodeHandlerInterface host, CameraManager cameraManager) {
		this.host = host;
		this.cameraManager = cameraManager;
		decodeThread = new DecodeThread(host);
		decodeThread.start();
		// SUCCESS lets restartPreviewAndDecode below pass its check and send the first request.
		state = State.SUCCESS;
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			host.handleDecode((Result) message.obj, message.getData());
		} else if (message.what == R.id.decode_failed) {
			state = State.PREVIEW;
			// decodeThread.getHandler can block, but only until the decode thread has made its
			// handler.
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	/**
	 * Stops the preview and the decode thread; no message of this scan is handled afterwards.
	 */
	public void quitSynchronously() {
		state = State.DONE;
		cameraManager.stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			// Waits at most half a second for the decode thread to end.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Drops answers already queued, so none reaches the host after the quit.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.restart_preview);
	}

	private void restartPreviewAndDecode() {
		// A restart while a frame is still out is ignored, so at most one request is pending.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}
}
