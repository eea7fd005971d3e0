/*
 * Story content made of intro text, HTML content and a header image. It is built by
 * DetailParser.createStory and shown through StoryActivity.
 */
package nl.pririlio.app.models;

public class Story extends DetailContent {
	
	private String intro;
	private String content;
	private Image image;
	
	public Story(String intro, String content, Image image) {
		this.intro = intro;
		this.content = content;
		this.image = image;
	}

	public String getContent() {
		return content;
	}
	
	public Image getImage() {
		return image;
	}
	
        public String getIntro() {
            return intro;
        }
        
	
}
