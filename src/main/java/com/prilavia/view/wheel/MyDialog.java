/*
 * A base dialog whose open() shows it, puts the subclass's layout into its window, lets the
 * subclass wire that layout through initSetting, and then stretches the window to full width with
 * wrapped height.
 */
package com.prilavia.view.wheel;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.prilavia.R;

public abstract class MyDialog extends AlertDialog{
	
	public int layoutId;
	public abstract void initSetting(Window window);
	
	public MyDialog(Context context) {
		super(context);
	}

	public MyDialog(Context context, int _layoutId) {
		super(context);
		this.layoutId = _layoutId;
	}

	/**
	 * 创建并显示对话框
	 */
	public void open() {
		this.show();
		this.setCanceledOnTouchOutside(false);// 对话框以外的区域不可点
		// 必须放在 show 之后
		Window window = this.getWindow();
		// 设置窗口弹出动画
		window.setWindowAnimations(R.style.dialogWindowAnim);
		// 设置内容
		window.setContentView(layoutId);
		
		// Runs after setContentView, so the subclass's findViewById calls on the window can find
		// the layout's views.
		initSetting(window);	//设置未创建的内容
		
		//设置外边距
		window.getDecorView().setPadding(30, 0, 30, 0);
		// 获取窗口对应的布局属性
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //设置宽
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //设置高
		// 生效
		window.setAttributes(lp);
	}
	
	/**
	 * 关闭对话框
	 */
	public void close() {
		this.dismiss();
	}
}
