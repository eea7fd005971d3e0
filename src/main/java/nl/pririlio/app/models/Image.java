package nl.pririlio.app.models;

import java.io.Serializable;

/**
 * An image on the image server: its path and its original size. Serializable like the models that
 * hold it.
 */
public class Image implements Serializable {

	private String path;
	private int width;
	private int height;

	public Image(String path, int width, int height) {
		this.path = path;
		this.width = width;
		this.height = height;
	}

	public String getPath() {
		return path;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Width divided by height, e.g. 800x600 gives 1.33.
	 */
	public float getAspectRatio() {
		return (float) width / height;
	}
}
