package nl.pririlio.app.models;

import java.io.Serializable;

/**
 * One page of a SlideShow: an image with its title.
 */
public class Slide implements Serializable {

	private String title;
	private String description;
	private Image image;

	public Slide(String title, String description, Image image) {
		this.title = title;
		this.description = description;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public Image getImage() {
		return image;
	}
}
