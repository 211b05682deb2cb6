/*
 * Holds one news article as a plain mutable bean with one getter and setter per field. The image
 * address and the posted date stay unparsed strings, and nothing is checked. Unset fields keep
 * Java defaults: 0 for the id, null for the strings.
 */
package com.dralevo.fireman.objects;

public class NewsObject {

	private int id;
	private String title;
	private String shortDescription;
	private String longDescription;
	private String imageURL;
	private String postedDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getPostedDate() {
		return postedDate;
	}

	public void setPostedDate(String postedDate) {
		this.postedDate = postedDate;
	}
}
