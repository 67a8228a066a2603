/*
 * Defines what a barcode-decoding host supplies: a camera manager, a handler and the crop
 * rectangle. It also defines the callbacks it receives: decoded results, returning a scan result,
 * and restarting preview after a delay.
 */
package com.tallalix.zxing.decode;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;

import com.tallalix.zxing.camera.CameraManager;
import com.google.zxing.Result;

public interface DecodeHandlerInterface {
	
	public final int RESULT_STATE_OK = 0x0;

	public void handleDecode(Result rawResult, Bundle bundle);

	public CameraManager getCameraManager();

	public Handler getHandler();

	public void launchProductQuary(String string);

	public void resturnScanResult(int resultStateOk, Intent resultIntent);

	public void restartPreviewAfterDelay(long delayMS);

	public Rect getCropRect();

}
