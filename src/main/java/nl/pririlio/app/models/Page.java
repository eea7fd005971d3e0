/*
 * Immutable holder for an information page: title, intro, content, a top image and a list image.
 * The constructor takes the top image second and the list image last, which PageParser follows.
 */
package nl.pririlio.app.models;

import java.io.Serializable;

public class Page implements Serializable {
	
	private Image top;
	private Image image;
	private String content;
	private String title;
	private String intro;
	
	public Page(String title, Image top, String content, String intro, Image image) {
		this.title = title;
		this.image = image;
		this.top = top;
		this.content = content;
		this.intro = intro;
	}

	public Image getTop() {
		return top;
	}
	
	public String getIntro() {
		return intro;
	}
	
	public String getContent() {
		return content;
	}
	
	public String getTitle() {
		return title;
	}
	
	public Image getImage() {
		return image;
	}
	
}
