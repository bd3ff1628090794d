/*
 * Mutable pair of a title and a URL string with plain getters and setters; neither value is
 * checked.
 */
package cn.zenravio.zipfile.compress;

public class LinkItem {
	public String url;

	public String title;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
