/*
 * Pairs a drawable icon with a name and a second text value, all given together at construction.
 */
package com.prilavia.bean;

import android.graphics.drawable.Drawable;

public class SetBean {
	String name;
	String cacsh;
	Drawable drawable;

	/**
	 * The constructor fills the fields through the setters, so a setter change also affects
	 * construction.
	 */
	public SetBean(Drawable drawable, String name, String cacsh) {
		setDrawable(drawable);
		setName(name);
		setCacsh(cacsh);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCacsh() {
		return cacsh;
	}

	public void setCacsh(String cacsh) {
		this.cacsh = cacsh;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

}
