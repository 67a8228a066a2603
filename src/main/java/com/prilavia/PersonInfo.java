/*
 * The menu name is fixed at construction, while the text and image url can be replaced. The same
 * row object can therefore be updated in place and the list refreshed.
 */
package com.prilavia;

/**
 * One row of the personal info list: the menu name, its text and, for the avatar, the image url.
 */
public class PersonInfo {
	private String menu;
	private String content;
	private String url;

	public PersonInfo(String menu, String content, String url) {
		this.menu = menu;
		this.content = content;
		this.url = url;
	}

	public String getMenu() {
		return menu;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
