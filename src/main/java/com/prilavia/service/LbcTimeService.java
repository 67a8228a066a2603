/*
 * An IntentService that uploads recorded device data on its worker thread, once per start intent.
 * submit maps utils.model to a type code, builds a form body from the user id, the device id and
 * the start time, end time and data kept in preferences, gzips it and POSTs it through
 * XutilManager with the common headers from utils.getHeader. A reply with status 0 empties the
 * stored data, so the next upload sends only what was recorded since.
 */
package com.prilavia.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brataro.common.utils.CodeString;
import com.brataro.common.utils.PreferencesUtils;
import com.prilavia.LbcMainActivity;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.util.UserInfo;
import com.prilavia.util.utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class LbcTimeService extends IntentService {
	/**
	 * Replaced by a new header set from utils.getHeader on every submit.
	 */
	private RequestParams params;
	private String type = "1";

	public LbcTimeService(String name) {
		super(name);
	}
	
	

	/**
	 * The system needs this no-arg constructor to create the service; the name only labels the
	 * worker thread.
	 */
	public LbcTimeService() {
		super("name");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Runs on the worker thread; it uploads only when networkType is exactly "1", and does
		// nothing when it is null, empty or any other value.
		String net = UserInfo.networkType;
		if (!CodeString.isEmpty(net) && net.equals("1")) {
			Log.i("LbcReceiver", "---LbcReceiver");
			submit();
		}

	}

	/**
	 * 上传给服务器
	 * 
	 * 
	 * **/
	private void submit() {
		// Nothing is sent while utils.model is null; because type is a field, an unmatched model
		// keeps the previous value.
		if (null != utils.model) {
			// utils.model starts as MODEL_NULL, not null, so an unpaired phone still uploads and
			// takes the default branch.
			switch (utils.model) {
			case MODEL_NB:
				type = "1";
				break;
			case MODEL_XQ:
				type = "2";
				break;
			case MODEL_AK:
				type = "4";
				break;
			default:
				break;
			}

			params = utils.getHeader();
			// Tells the server the body is gzip-compressed; it must match the compression done
			// below.
			params.addHeader("Content-Encoding", "gzip");

			// 请求体以 gzip 压缩后发送
			try {
				// Each value is URL-encoded as UTF-8; type needs none as it is a single digit.
				// Missing preferences go out as empty strings, and a null userId or lbc_read_id is
				// sent as the text "null" through String.valueOf.
				String nameValuePairs = "userid=" + URLEncoder.encode(String.valueOf(UserInfo.userId), "UTF-8") + "&deviceid="
						+ URLEncoder.encode(String.valueOf(LbcMainActivity.lbc_read_id), "UTF-8") + "&type="
						+ type + "&starttime="
						+ URLEncoder.encode(PreferencesUtils.getString(this, "starttime", ""), "UTF-8")
						+ "&endtime="
						+ URLEncoder.encode(PreferencesUtils.getString(this, "endtime", ""), "UTF-8") + "&data="
						+ URLEncoder.encode(PreferencesUtils.getString(this, "data", ""), "UTF-8");

				// The UTF-8 bytes are staged here and then streamed into the gzip stream.
				ByteArrayOutputStream originalContent = new ByteArrayOutputStream();

				originalContent.write(nameValuePairs.getBytes(Charset.forName("UTF-8")));
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				GZIPOutputStream gzipOut = new GZIPOutputStream(baos);
				originalContent.writeTo(gzipOut);
				// finish() flushes the deflater and writes the gzip trailer; without it baos holds
				// an incomplete stream.
				gzipOut.finish();
				// The entity holds the compressed bytes, not the plain form text.
				HttpEntity entity = new ByteArrayEntity(baos.toByteArray());
				
				params.setBodyEntity(entity);
			} catch (IOException e) {
				// On an encoding or stream error the POST below is still sent, without the body
				// entity.
				e.printStackTrace();
			}

			try {
				// The callback fires asynchronously, possibly after onHandleIntent has returned.
				XutilManager.lbcPost("http://upload.vendor.example/devicelog", params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								utils.logcat(("devicelog"
										+ responseInfo.result));
								Log.i("devicelog", "devicelog=" + responseInfo.result);

								// A null or empty reply is ignored and the stored data kept.
								String jf = responseInfo.result;
								Log.i("submit", jf);
								if (jf != null && !jf.equals("")) {
									JSONObject json = JSON.parseObject(jf);
									// Only status 0 clears the stored data; on any other status or
									// on failure it stays and goes out again on the next upload.
									if (json.getInteger("status") == 0) {//上传成功，清空已上传数据
										// Only the data key is cleared; starttime and endtime stay
										// as stored.
										PreferencesUtils.putString(
												LbcTimeService.this, "data",
												"");
									} else if (1 == json.getInteger("status")) {//上传失败
										// Status 1 logs the server's msg; other nonzero statuses
										// log nothing.
										utils.logcat(json.getString("msg"));

									}

								}

							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// Only logged, to standard output and through utils.logcat.
								System.out.println("Lbc--->msg="+msg);
								utils.logcat(msg);
							}

						});
			} catch (Exception e) {
				// Catches only errors raised while queuing the request; the callbacks run later
				// and are outside this try.
				e.printStackTrace();
			}
		}

	}

}
