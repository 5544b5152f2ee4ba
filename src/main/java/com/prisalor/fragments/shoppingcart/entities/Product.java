/*
 * Shopping-cart product data. It is Serializable so it can travel in an intent extra, as the
 * details screen reads it. Its name is also the key for the cart's products and quantities.
 */
package com.prisalor.fragments.shoppingcart.entities;

import java.io.Serializable;

public class Product implements Serializable {

	/**
	 * Fixed stream version for Java serialization of this class.
	 */
	private static final long serialVersionUID = 1L;

	private String productCode;
	private String productName;
	/**
	 * Unit price. Screens format it with two decimals and multiply it by the quantity to get
	 * totals.
	 */
	private float productPrice;
	private String imageUrl;
	private String smallImageUrl;
	private String productDescription;

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public float getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}
}
