/*
 * Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils), which no package registry serves.
 * Written from this app's callers: display(view, uri) loads an http(s) URL or a local file path on
 * a worker thread and shows the picture on the main looper; an empty uri or a failed load shows the
 * image set by configDefaultLoadFailedImage. Nothing is cached.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

    private final Context context;
    private int loadFailedImage;
    /** The uri each view was last asked to show, so that a late load does not land on a reused view. */
    private final Map<View, String> shown = new WeakHashMap<View, String>();

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    /** Called on the main thread. */
    public <T extends View> void display(final T container, final String uri) {
        shown.put(container, uri);
        if (uri == null || uri.length() == 0) {
            showFailed(container);
            return;
        }
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        HttpUtils.WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri, Math.max(metrics.widthPixels, metrics.heightPixels));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(shown.get(container))) {
                            return;
                        }
                        if (bitmap == null) {
                            showFailed(container);
                        } else if (container instanceof ImageView) {
                            ((ImageView) container).setImageBitmap(bitmap);
                        } else {
                            container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                        }
                    }
                });
            }
        });
    }

    private void showFailed(View container) {
        // With no failed image set, a failed load leaves the view showing whatever it showed
        // before, which on a reused view can be an older picture.
        if (loadFailedImage == 0) {
            return;
        }
        if (container instanceof ImageView) {
            ((ImageView) container).setImageResource(loadFailedImage);
        } else {
            container.setBackgroundResource(loadFailedImage);
        }
    }

    /** The picture, scaled down by powers of two to at most maxSide pixels a side; null on failure. */
    private static Bitmap load(String uri, int maxSide) {
        try {
            byte[] data;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                try {
                    if (conn.getResponseCode() / 100 != 2) {
                        return null;
                    }
                    data = readAll(conn.getInputStream());
                } finally {
                    conn.disconnect();
                }
            } else {
                data = readAll(new FileInputStream(uri));
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = 1;
            int side = Math.max(options.outWidth, options.outHeight);
            while (maxSide > 0 && side / options.inSampleSize > maxSide) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
