/*
 * Gets one picture by one of three routes, keeps its path in path, shows a downsampled copy and
 * hands the path to the upload on next. Camera and gallery both end in tempFile: the camera writes
 * there through EXTRA_OUTPUT, and a gallery pick is streamed there by copy. Any result other than
 * OK finishes the screen, and next does nothing until a picture has been shown.
 */
package com.prilavia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.prilavia.choosephotos.ImageGridActivity;
import com.prilavia.util.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Changes the avatar. The picture comes from the camera (ACTION "action-camera"), from the gallery
 * (ACTION "action-gallery") or as a ready file (HEADICON, a path). It is shown, and the header's next
 * uploads it and saves it as the user's head; the result is RESULT_OK with the new URL under
 * ImageGridActivity.ICONURL.
 */
public class LbcHeadIconEditActivity extends LbcHeadLayoutActivity {
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	/** Longest side of the picture as it is shown; the upload keeps the file as it is. */
	private static final int SHOWN_SIZE = 1024;

	private ImageView iv_photo;
	/**
	 * Shared target of the camera capture and the gallery copy; each new picture overwrites it.
	 */
	private File tempFile;
	/**
	 * Set only by showPhoto. Null means no picture yet, which makes onNext a no-op.
	 */
	private String path;
	/**
	 * A horizontal progress dialog passed to ImageGridActivity.updolad with the path.
	 */
	private ProgressDialog dialog;

	@Override
	protected int getLayoutResId() {
		return R.layout.headiconeditlayot;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initHeader(true, getResources().getString(R.string.lbcpersonalinfo), getResources().getString(R.string.lbcsave), true);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not in the cache directory, which the app empties while it runs.
		tempFile = new File(Config.getSaveRoot(), LbcPersonalInfoActivity.TEMP_PHOTO_FILE_NAME);
		String action = getIntent().getStringExtra("ACTION");
		// A ready file wins over ACTION. With neither extra, the screen stays empty until closed.
		if (getIntent().getStringExtra("HEADICON") != null) {
			showPhoto(getIntent().getStringExtra("HEADICON"));
		} else if ("action-camera".equals(action)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			startActivityForResult(intent, REQUEST_CAMERA);
		} else if ("action-gallery".equals(action)) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without a picture there is nothing to change.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		// A gallery result without a URI matches neither branch and leaves the screen open with no
		// picture, so next stays inert.
		if (requestCode == REQUEST_CAMERA) {
			showPhoto(tempFile.getAbsolutePath());
		} else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
			try {
				copy(data.getData(), tempFile);
				showPhoto(tempFile.getAbsolutePath());
			} catch (IOException e) {
				finish();
			}
		}
	}

	/**
	 * The picked image is copied, so that any content the gallery hands over can be uploaded as a
	 * file.
	 */
	private void copy(Uri uri, File target) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("Cannot read " + uri);
		}
		OutputStream out = new FileOutputStream(target);
		try {
			// Streams in 8 KB chunks, so a large image is never held in memory whole; read returns
			// -1 at the end.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private void showPhoto(String photoPath) {
		path = photoPath;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This decode reads only the size, so the sample size can be chosen before any pixels are
		// loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, options);
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side fits SHOWN_SIZE. A 4000x3000 photo tries 1
		// (4000) and 2 (2000), then stops at 4 (1000) and decodes at about 1000x750. An unreadable
		// file reports -1, stays at 1 and decodes to null, which clears the view.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > SHOWN_SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		iv_photo.setImageBitmap(BitmapFactory.decodeFile(photoPath, options));
	}

	@Override
	public void onNext() {
		if (path != null) {
			ImageGridActivity.updolad(this, path, dialog);
		}
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onCameraSwitch() {
	}

	@Override
	public void onCameraSet() {
	}

	@Override
	public void onCameraFlash() {
	}

	@Override
	public void offCameraFlash() {
	}
}
