/*
 * Runs a Looper with a DecodeHandler on its own thread. getHandler blocks callers until run has
 * made the handler, so messages can be sent right after start.
 */
package com.tallalix.zxing.decode;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, so that the main thread keeps drawing the preview.
 */
public class DecodeThread extends Thread {
	private final DecodeHandlerInterface host;
	private final CountDownLatch handlerReady = new CountDownLatch(1);
	private Handler handler;

	public DecodeThread(DecodeHandlerInterface host) {
		this.host = host;
	}

	/**
	 * Waits until the thread has its handler.
	 */
	public Handler getHandler() {
		try {
			handlerReady.await();
		} catch (InterruptedException e) {
			// On an interrupt, the flag is kept and the handler is returned, which may still be
			// null.
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(host);
		// Counting down after the assignment lets waiting threads see the handler.
		handlerReady.countDown();
		Looper.loop();
	}
}
