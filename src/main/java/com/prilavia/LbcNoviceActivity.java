/*
 * Shows a tutorial menu of three image tiles; tapping one opens LbcTutorialActivity with a title
 * and a guide address. initView wires all three tiles to this activity's onClick, which tells them
 * apart by comparing view references. The camera and next callbacks required by the base class are
 * left empty.
 */
package com.prilavia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brataro.common.view.RatioWholeImageView;
import com.prilavia.util.Config;
import com.umeng.analytics.MobclickAgent;

public class LbcNoviceActivity extends LbcHeadLayoutActivity implements View.OnClickListener {
	
	private RatioWholeImageView lbc,hlc,app_novice_tutorial;
	
	    @Override
	    public void onResume() {
	        super.onResume();
	        MobclickAgent.onPageStart("LbcNoviceActivity"); //统计页面
	        MobclickAgent.onResume(this);          //统计时长
	    }
	    
	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd("LbcNoviceActivity"); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
	        MobclickAgent.onPause(this);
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

	/**
	 * The header's back action goes through onBackPressed, so it and the system back key close the
	 * screen the same way.
	 */
	@Override
	public void onBack() {
		onBackPressed();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
        this.finish();
	}
	@Override
	public void onNext() {
		
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.lbc_novice_tutorial;
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		// The header gets a title only, with no right-hand label.
		initHeader(true, getResources().getString(R.string.newtutoria), null, false);
		
		lbc = (RatioWholeImageView) findViewById(R.id.lbc_novice_tutorial);
		lbc.setOnClickListener(this);
		hlc = (RatioWholeImageView) findViewById(R.id.hlc_novice_tutorial);
		hlc.setOnClickListener(this);
		app_novice_tutorial = (RatioWholeImageView) findViewById(R.id.app_novice_tutorial);
		app_novice_tutorial.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;

		if(v == lbc){
			intent = new Intent(LbcNoviceActivity.this, LbcTutorialActivity.class);
			// The title index follows tile order (0, 1, 2), so producttitle needs at least three
			// entries or this throws ArrayIndexOutOfBoundsException.
			intent.putExtra("title", getResources().getStringArray(R.array.producttitle)[0]);
			intent.putExtra("url", Config.guide_NB);
		}else if(v == hlc){
			intent = new Intent(LbcNoviceActivity.this, LbcTutorialActivity.class);
			intent.putExtra("title", getResources().getStringArray(R.array.producttitle)[1]);
			intent.putExtra("url", Config.guide_HU);
		}else if(v == app_novice_tutorial){
			intent = new Intent(LbcNoviceActivity.this, LbcTutorialActivity.class);
			intent.putExtra("title", getResources().getStringArray(R.array.producttitle)[2]);
			intent.putExtra("url", "https://api.shop.example/shop/pages/manualGourd.html");
		}
		
		// Any other view leaves intent null and the click does nothing; every tutorial opened here
		// is told to hide its button.
		if(intent != null){
			intent.putExtra("showBtn", false);
			startActivity(intent);
		}
	}
}
