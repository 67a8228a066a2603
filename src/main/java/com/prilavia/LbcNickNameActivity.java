/*
 * Lets the user edit a nickname passed in by the launching screen and save it to the server, then
 * hands the saved value back as an activity result. initView fills the text field from the
 * NICKNAME extra, and the header's save action reaches onNext, which runs uploadnick. The server's
 * JSON reply decides the outcome: a success toast followed by a short delayed setResult and
 * finish, or a toast of the server's message with the screen left open.
 */
package com.prilavia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.util.Config;
import com.prilavia.util.ToastUtil;
import com.prilavia.util.utils;
import com.prilavia.view.ToastCommom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

public class LbcNickNameActivity extends LbcHeadLayoutActivity {

	/**
	 * 提供消息到个人信息界面
	 */
    public static String NICKNAME = "NICKNAME";
    
    
    private ImageButton btn_back_title;

    private EditText lbc_signick;

    private String mName;

    private ToastCommom toastCommom;
    private EditText et_personalinf0_00102;
   
	private TextView tv_save_title;
	private TextView tv_back_title;

    @Override
    protected int getLayoutResId() {
        return R.layout.lbcnicksignname;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LbcNickNameActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LbcNickNameActivity"); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {

        toastCommom = ToastCommom.createToastConfig();

        initHeader(true,getResources().getString(R.string.lbcnickname),getResources().getString(R.string.lbcsave),true);

        lbc_signick = (EditText) findViewById(R.id.lbc_signick);
        //获取上个界面的信息
        lbc_signick.setText(getIntent().getStringExtra(NICKNAME));
       
    }

	@Override
	public void onCameraSwitch() {

	}

	@Override
	public void onNext() {
		//点击保存后
		Log.i("onNext", "onNext");
		uploadnick();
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

	/**
	 * 返回按钮
	 */
	@Override
	public void onBack() {
		// No result is set on this path, so the caller sees the default cancelled result.
		super.onBackPressed();
        finish();
	}

	void uploadnick(){
		RequestParams params = utils.getHeader();
		// The text is trimmed, so surrounding spaces never reach the server; an empty field is
		// still sent as an empty nickname.
		params.addBodyParameter("nickname", lbc_signick.getText().toString().trim());
		XutilManager.lbcPost(Config.domainName+"/v1/modifyuserinfo", params, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo){
				Log.i("responseInfo.result:","nickname:"+responseInfo.result);
				JSONObject decodedData = JSON.parseObject(responseInfo.result);
				// Only status 0 counts as saved; any other status shows the reply's "msg" field
				// and keeps the screen open.
				if(decodedData.getIntValue("status") == 0){
					toastCommom.ToastShow(getBaseContext(), null, "保存成功");
	            	//加延时回传昵称
	    			new Handler().postDelayed(new Runnable(){
	    			    public void run() {
	    			    	// This intent only carries the result data back to the caller; it is
	    			    	// never started.
	    			    	Intent intent = new Intent(LbcNickNameActivity.this, LbcPersonalInfoActivity.class);
	        	    		// The text is read again when the delay
	        	    		// ends, so the caller gets whatever the field holds at that moment,
	        	    		// trimmed the same way as the upload.
	        	    		LbcNickNameActivity.this.setResult(RESULT_OK, intent.putExtra(NICKNAME, lbc_signick.getText().toString().trim()));
	        	    		// finish runs after setResult so the result is delivered when this
	        	    		// screen closes.
	        	    		finish();
	    			    }
	    			 }, 100);
				}else{
					toastCommom.ToastShow(getBaseContext(), null, decodedData.getString("msg"));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure leaves the screen open with the text unchanged, so the user
				// can press save again.
				ToastUtil.show(LbcNickNameActivity.this, msg);
				toastCommom.ToastShow(getBaseContext(), null, msg);
			}
		});
	}
	
	
}
