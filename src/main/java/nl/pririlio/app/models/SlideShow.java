package nl.pririlio.app.models;

import java.util.List;

/**
 * Content for a slideshow item: a description and its slides, in order.
 */
public class SlideShow extends DetailContent {

	private String title;
	private String description;
	private List<Slide> slides;

	public SlideShow(String title, String description, List<Slide> slides) {
		this.title = title;
		this.description = description;
		this.slides = slides;
	}

	public String getDescription() {
		return description;
	}

	public List<Slide> getSlides() {
		return slides;
	}
}
