/*
 * Shows a grid of images passed in through the intent and turns a tap on any cell into an upload
 * followed by a user-info update. updolad posts the tapped file to /v1/uploadimg while a
 * horizontal progress dialog tracks it, and on status 0 it hands the returned url to headIcon,
 * which posts it to /v1/modifyuserinfo. The adapter gets two links back to the activity: the
 * activity's handler, which shows a limit toast on what 0, and a text callback that writes the
 * selected count into the button. Both network calls run asynchronously, so their callbacks
 * capture the activity and dialog they act on.
 */
package com.prilavia.choosephotos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.LbcPersonalInfoActivity;
import com.prilavia.R;
import com.prilavia.util.Config;
import com.prilavia.util.utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

@SuppressWarnings("unused")
public class ImageGridActivity extends Activity {
	/**
	 * Callers must put a Serializable List of ImageItem under this key, because onCreate casts the
	 * extra to that type without checking it.
	 */
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	/**
	 * headIcon returns the uploaded URL to the caller under this key; it is a non-final static, so
	 * every instance shares one value.
	 */
	public static  String ICONURL = "ICONURL";
	/**
	 * Holds the path of the most recently tapped image.
	 */
	protected String iconPath;

	/**
	 * Created in onCreate after initView, which works because the click listener reads this field
	 * only when a tap happens.
	 */
	private ProgressDialog dialog;

	List<ImageItem> dataList;
    AlbumHelper helper;
    Button bt;

	ImageGridAdapter adapter;// 自定义的适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imag_act_image_grid);
		helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());


        // Must be set before initView, since both the adapter and the click listener read
        // dataList.
        dataList = (List<com.prilavia.choosephotos.ImageItem>) getIntent()
				.getSerializableExtra(EXTRA_IMAGE_LIST);
		initView();
		
		dialog = new ProgressDialog(ImageGridActivity.this);
		// The horizontal style is what lets the percentage from onLoading show as a bar.
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);


	}

	


    GridView gridView;
    private void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        bt = (Button) findViewById(R.id.bt);

        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter is given mHandler so it can post message 0 when the selection limit is hit.
        adapter = new ImageGridAdapter(ImageGridActivity.this, dataList,mHandler);
        gridView.setAdapter(adapter);
        // Each time the adapter reports a new selection count, the button label is rewritten, for
        // example to 完成(3).
        adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
            public void onListen(int count) {
                bt.setText("完成("+count+")");
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A tap starts the upload right away with that cell's full image path, not its
                // thumbnail.
                iconPath=dataList.get(position).imagePath;
                updolad(ImageGridActivity.this, iconPath, dialog);
                Log.i("imagePath", "path="+iconPath);
            }

        });


    }
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity, and its toasts run there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(ImageGridActivity.this, "最多选择9张图片", 400).show();
                    break;

                default:
                    break;
            }
        }
    };


	/**
	 * Second step of the chain: saves an uploaded image URL as the user's head field. Only status
	 * 0 sets RESULT_OK with the URL under ICONURL and closes the activity; status 1 shows the server
	 * message and stays open.
	 */
	static void headIcon(final Activity activity, String url){		
		// utils.getHeader supplies the base request parameters, and only the head field is added
		// to them.
		RequestParams params = utils.getHeader();
		params.addBodyParameter("head", url);			
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				Config.domainName+"/v1/modifyuserinfo",
				params,
				new RequestCallBack<String>() {	
					private String gender;
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("friendlist", responseInfo.result+"");
						utils.logcat(responseInfo.result);
						JSONObject object = JSON.parseObject(responseInfo.result);							
						// Status is read as an int; statuses other than 0 and 1 neither finish the
						// activity nor show a message.
						if(0 ==object.getIntValue("status")){
							Intent intent = new Intent(activity,LbcPersonalInfoActivity.class);									
							// setResult only needs the intent as a carrier for the extra, so its
							// target class does not affect who receives the result.
							activity.setResult(RESULT_OK,intent.putExtra(ICONURL, url));
							Log.i("UserInfo","urlurl="+url);
							activity.finish();							
						}else if(1 == object.getIntValue("status")){
							Toast.makeText(activity, object.getString("msg"), Toast.LENGTH_SHORT).show();
							utils.logcat(object.getString("msg"));
							Log.i("UserInfo","msg="+""+object.getString("msg"));
						}
					}					
					@Override
					public void onFailure(HttpException error, String msg) {
						utils.logcat(msg);
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * First step of the chain, shared by this grid and LbcHeadIconEditActivity: uploads the file at
	 * iconPath with progress in dialog and, only on status 0, passes the returned url to headIcon
	 * for the same activity. An empty path sends nothing.
	 */
	public static void updolad(final Activity activity, String iconPath, final ProgressDialog dialog) {
		// An empty path sends nothing, but a null path throws NullPointerException at the equals
		// call.
		if(!iconPath.equals("")){
			RequestParams params = utils.getHeader();
			params.addBodyParameter("file", new File(iconPath));
			new HttpUtils().send(HttpRequest.HttpMethod.POST,
					Config.domainName + "/v1/uploadimg", 
					params,
					new RequestCallBack<String>() {	
						private String gender;
						@Override
			           public void onStart() {
							super.onStart();
							// The max of 100 matches the percentage computed in onLoading.
							dialog.setMax(100);
							dialog.show();
						}
						@Override
			            public void onCancelled() {
							super.onCancelled();
						}
						@Override
			            public void onLoading(long total, long current, boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// progress as a percentage of the dialog's max of 100
							if (total > 0) {
								// The product is computed in long before dividing, so large files
								// do not overflow; for example 250000 of 1000000 bytes gives 25.
								dialog.setProgress((int) (current * 100 / total));
							}
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("friendlist", responseInfo.result+"");
							utils.logcat(responseInfo.result);
							JSONObject object = JSON.parseObject(responseInfo.result);							
							// Status 0 is compared as an int and status 1 as a string, but both
							// read the same field; on 0 the second request starts before the
							// dialog closes below.
							if(0==object.getIntValue("status")){
								headIcon(activity, object.getString("url"));
							}else if("1".equals(object.getString("status"))){
								utils.logcat(object.getString("msg"));
								Log.i("UserInfo","msg="+""+object.getString("msg"));
								Toast.makeText(activity, object.getString("msg"), Toast.LENGTH_SHORT).show();
							}
							// The dialog is closed for every success response, whatever its
							// status.
							dialog.dismiss();
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							utils.logcat(msg);
							Log.i("UserInfo","msg="+""+msg);
							// The dialog must also close here, or a failed upload would leave it
							// showing.
							dialog.dismiss();
							Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
						}
					});	
		}
		
	}

}
