/*
 * Row view for a list: an inner RelativeLayout placed via Factory with a single-line TextView that
 * shows the row's name. setData stores the name and displays it; setName only stores it.
 */
package com.prilavia.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.util.Axis;
import com.prilavia.util.Factory;

public class ListItem extends RelativeLayout {
	private TextView text;
	private String name;

	public ListItem(Context context) {
		super(context);
		RelativeLayout rl = new RelativeLayout(context);
		super.addView(rl,
				Factory.createRelativeLayoutParams(0, 0, 500, 60));
		DisplayMetrics dm = super.getResources().getDisplayMetrics();

		text = new TextView(context);
		text.setSingleLine();
		// setTextSize takes sp, so the scaled pixel size is divided by scaledDensity to make the
		// text come out at Axis.scale(40) pixels.
		text.setTextSize((float) Axis.scale(40) / dm.scaledDensity);
		rl.addView(text,
				Factory.createRelativeLayoutParams(180, 0, 140, 60));
	}
	public void setData(String name){
		this.name=name;
		text.setText(name);
	}
	public String getName() {
		return name;
	}

	/**
	 * The TextView is left unchanged; only setData updates the shown text.
	 */
	public void setName(String name) {
		this.name = name;
	}
}
