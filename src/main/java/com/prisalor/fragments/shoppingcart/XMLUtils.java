/*
 * Reads XML from a URL or a string with an XmlPullParser and fills the tables of the shared
 * ShoppingCart singleton. The category-list method creates Category and Product objects as their
 * start tags open and fills them from child tags. On closing tags it registers products by name in
 * the cart's products table and categories by name in its category table, and groups products per
 * category name in a map the caller passes in. The update method then walks a second feed to set
 * image URLs and prices on products the first pass registered, so it only has effect after that
 * pass. The last method pulls a redirect-url value from a response string.
 */
package com.prisalor.fragments.shoppingcart;

import com.prisalor.fragments.shoppingcart.entities.Category;
import com.prisalor.fragments.shoppingcart.entities.Product;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLUtils {

	static private final String PRODUCT = "Product";
	static private final String PRODUCT_CODE = "ProductCode";
	static private final String PRODUCT_NAME = "ProductName";
	static private final String PRODUCT_DESCRIPTION = "ProductDescription";

	static private final String CATEGORY = "Category";
	static private final String CATEGORY_ID = "CategoryID";
	static private final String CATEGORY_NAME = "CategoryName";

	private static final String PRODUCT_PRICE = "ProductPrice";
	private static final String PRODUCT_IMAGE = "PhotoURL";
	private static final String PRODUCT_SMALL_IMAGE = "PhotoURLSmall";

	/**
	 * Set true when the category parse stops at resultLimit. Nothing in this class resets it to
	 * false.
	 */
	public static boolean volusionStorelistHaveMoreData = false;

	/**
	 * Shared singleton whose category and products tables both feed methods read and write.
	 */
	private static ShoppingCart cart = ShoppingCart.getInstance();

	/**
	 * Returns only the categories newly added to the cart's category table, which is also what
	 * resultLimit counts. Products are still grouped under a category name that was seen before.
	 */
	public static List<Category> parseVolusionStoreCategoryList(String urlString,
	                                                            Map<String, List<Product>> categoryProducts,
	                                                            int resultLimit, List<Category> categoryItemsCach) {

		List<Category> categories = new ArrayList<Category>();

		Category cat = null;
		Product product = null;
		URL url;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			XmlPullParser xpp = factory.newPullParser();
			url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			xpp.setInput(new InputStreamReader(in));
			int eventType = xpp.getEventType();
			int resultCounter = 0;
			// The loop also ends when the category fragment clears its running flag, and the
			// categories gathered so far are returned.
			while (eventType != XmlPullParser.END_DOCUMENT
					&& ShoppingCartCategoryFragment.volusionParseThreadRunning) {

				// Checked before the current event is handled, so the return comes on the event
				// after the limit-th new category closes. A limit of 0 returns an empty list at
				// once with the flag set, and a negative limit is never matched.
				if (resultCounter == resultLimit) {
					volusionStorelistHaveMoreData = true;
					in.close();
					return categories;
				}

				if (eventType == XmlPullParser.START_TAG) {
					String xmlNodeName = xpp.getName();

					// Tag names are matched case-insensitively. A Product or Category start tag
					// replaces the current object, and the child tags that follow fill it in.
					if (xmlNodeName.equalsIgnoreCase(PRODUCT)) {
						product = new Product();
					} else if (xmlNodeName.equalsIgnoreCase(PRODUCT_CODE)) {
						product.setProductCode(xpp.nextText());
					} else if (xmlNodeName.equalsIgnoreCase(PRODUCT_NAME)) {
						product.setProductName(xpp.nextText());
					} else if (xmlNodeName.equalsIgnoreCase(PRODUCT_DESCRIPTION)) {
						product.setProductDescription(xpp.nextText());
					} else if (xmlNodeName.equalsIgnoreCase(PRODUCT_PRICE)) {
						// A NumberFormatException from non-numeric price text is not caught by
						// either handler and reaches the caller.
						product.setProductPrice(Float.parseFloat(xpp.nextText()));
					} else if (xmlNodeName.equalsIgnoreCase(CATEGORY)) {
						cat = new Category();
					} else if (xmlNodeName.equalsIgnoreCase(CATEGORY_ID)) {
						cat.setCatId(xpp.nextText());
					} else if (xmlNodeName.equalsIgnoreCase(CATEGORY_NAME)) {
						cat.setCatName(xpp.nextText());
					}

				} else if (eventType == XmlPullParser.END_TAG) {
					String xmlNodeName = xpp.getName();
					// A closing Category tag ties the most recent product to this category. Names
					// already in the cart table are not added again. The product is appended to that
					// name's list in place of one of the same name that an earlier pass put there.
					if (xmlNodeName.equalsIgnoreCase(CATEGORY)) {
						String catName = cat.getCatName();
						if (!cart.getCategoryTable().containsKey(catName)) {
							cart.getCategoryTable().put(catName, cat);
							categories.add(cat);

							if (categoryItemsCach != null) {
								categoryItemsCach.add(cat);
							}

							resultCounter++;
						}

						// The caller's map is keyed by category name, and a list is created the
						// first time a name is seen.
						List<Product> currentCategoryProductList = categoryProducts.get(catName);
						if (currentCategoryProductList == null) {
							currentCategoryProductList = new ArrayList<Product>();
							categoryProducts.put(catName, currentCategoryProductList);
						}

						// Iterates backwards so that a removal does not shift indices still to be
						// checked. For example, with [A, B, A] and a new A, indices 2 and 0 are
						// removed, leaving [B], and then the new A is appended.
						for (int i = currentCategoryProductList.size() - 1; i >= 0; i--) {
							String listedName = currentCategoryProductList.get(i).getProductName();
							if (listedName != null && listedName.equals(product.getProductName())) {
								currentCategoryProductList.remove(i);
							}
						}
						currentCategoryProductList.add(product);

					} else if (xmlNodeName.equalsIgnoreCase(PRODUCT)) {
						// Unnamed products are not registered. A later product with the same name
						// replaces the earlier entry.
						if (product.getProductName() != null) {
							cart.getProductsTable().put(product.getProductName(), product);
						}
					}
				}

				eventType = xpp.next();
			}
			in.close();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		// Reached on a normal end, when the running flag stops the loop, or after a caught
		// exception. In the last case the categories parsed so far are returned.
		System.out.println(" ************************ Parsed all categories");
		return categories;

	}

	/**
	 * Updates products already in the cart's products table, matched by ProductName text. Later
	 * image and price tags apply to the product last named, and are skipped when that name is not
	 * in the table.
	 */
	public static void updateFeaturedProductsProperties(String urlString) {

		Product product = null;
		URL url;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			XmlPullParser xpp = factory.newPullParser();
			url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			xpp.setInput(new InputStreamReader(in));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_TAG) {
					String xmlNodeName = xpp.getName();

					if (xmlNodeName.equalsIgnoreCase(PRODUCT_NAME)) {

						String currentProductName = xpp.nextText();
						// An unknown name yields null, which disables the image and price branches
						// until the next ProductName tag.
						product = cart.getProductsTable().get(currentProductName);
					} else if (product == null) {
						// Tags of a product that is not in the table are skipped.
					} else if (xmlNodeName.equalsIgnoreCase(PRODUCT_SMALL_IMAGE)) {
						product.setSmallImageUrl(xpp.nextText());
					} else if (xmlNodeName.equalsIgnoreCase(PRODUCT_IMAGE)) {
						product.setImageUrl(xpp.nextText());
					} else if (xmlNodeName.equalsIgnoreCase(PRODUCT_PRICE)) {
						// Overwrites the price set by the category parse.
						product.setProductPrice(Float.parseFloat(xpp.nextText()));
					}
				}
				eventType = xpp.next();
			}
			in.close();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the text of the last redirect-url element in the string. It returns null when there
	 * is none, or when parsing fails before one is read.
	 */
	public static String ParseGoogleCheckoutResponseUrl(String response) {

		String url = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(response));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_TAG) {
					String xmlNodeName = xpp.getName();

					if (xmlNodeName.equalsIgnoreCase("redirect-url")) {
						url = xpp.nextText();
					}
				}
				eventType = xpp.next();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		return url;
	}

}
