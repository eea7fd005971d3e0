package nl.pririlio.app.models;

/**
 * Content for a video item: an HTML description and the video's watch URL.
 */
public class Video extends DetailContent {

	private String description;
	private String url;

	public Video(String description, String url) {
		this.description = description;
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}
}
