/*
 * A shopping-cart category with an id and a display name; the category list shows and filters on
 * the name.
 */
package com.prisalor.fragments.shoppingcart.entities;

public class Category {

	private String catId;
	private String catName;

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}
}
