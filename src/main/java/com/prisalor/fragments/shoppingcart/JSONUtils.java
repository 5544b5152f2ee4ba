/*
 * Fetches and parses the store's JSON feeds, filling returned objects and the shared ShoppingCart.
 * Categories come first: parseCustomeCartCategoryList records each new category name in the cart's
 * category table. parseCustomeCartProductList then requests products for every entry of that table
 * and files them in the cart's products table and in a caller's map by category name.
 * parseStoreInfoList builds Store objects from a string the caller already holds. The parsers
 * print caught exceptions and keep whatever they parsed before the failure.
 */
package com.prisalor.fragments.shoppingcart;

import com.prisalor.fragments.shoppingcart.entities.Category;
import com.prisalor.fragments.shoppingcart.entities.Product;
import com.prisalor.fragments.shoppingcart.entities.Store;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONUtils {
	
	// JSON Node names	
	private static final String STORE_NAME = "store_name";
	private static final String API_SECRET = "api_secret";
	private static final String API_KEY = "api_key";
	private static final String STORE_DOMAIN = "base_domain";
	
	private static final String BACKGROUND = "background";
	
	private static final String GATWAY_USERNAME = "pgateway_username";
	private static final String GATWAY_PASSWORD = "pgateway_password";
	private static final String GATWAY_SIGNATURE = "pgateway_signature";
	private static final String APPLICATION_ID = "pgateway_applicationID";
	private static final String MERCHANT_ID = "merchant_id";
	private static final String MERCHANT_KEY = "merchant_key";
	
	/**
	 * Key spellings must match the server's JSON text exactly, including Catagories here and
	 * product_prize below.
	 */
	private static final String CATEGORIES = "Catagories";
	private static final String CATEGORY_ID = "catid";
	private static final String CATEGORY_NAME = "catname";
	
	private static final String PRODUCTS = "Products";
	private static final String PRODUCT_CODE = "product_id";
	private static final String PRODUCT_NAME = "product_name";
	private static final String PRODUCT_PRICE = "product_prize";
	private static final String PRODUCT_IMAGE = "product_image";
	private static final String PRODUCT_DESCRIPTION = "product_Description";
	
	private static final String RESPONSE = "response";
	private static final String PAYMENT_GATWAYS = "PaymentGateways";
	
	private static ShoppingCart cart = ShoppingCart.getInstance();
	
	/**
	 * Posts to the URL with no body and expects a response member holding a Catagories array.
	 * Every category goes into the returned list, but the cart table keeps only the first category
	 * of a given name, so two entries named Shoes give a list of two and one table entry.
	 */
	public static List<Category> parseCustomeCartCategoryList(String customeStoreUrlString) {
		
		List<Category> categories = new ArrayList<Category>();
		
		try {			
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(customeStoreUrlString);
			
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity entity = httpResponse.getEntity();		    
			InputStream inputStream = entity.getContent();		   
		    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		    StringBuilder sb = new StringBuilder();
		    String line = null;
		    while ((line = reader.readLine()) != null) {
		    	sb.append(line + "\n");
		    }
		    inputStream.close();
		    
		    String resultStr = sb.toString(); 
		    
		    // The cast assumes the top-level value is an object; any other reply throws and is
		    // caught below, returning what was read so far.
		    JSONObject jsonObject = (JSONObject) new JSONTokener(resultStr).nextValue();
			JSONObject response = jsonObject.getJSONObject(RESPONSE);
			JSONArray categoriesJsonArray = response.getJSONArray(CATEGORIES);
			
			if (categoriesJsonArray.length() != 0) {
				for(int i = 0; i < categoriesJsonArray.length(); i++) {
					
					JSONObject jsonObj = categoriesJsonArray.getJSONObject(i);
					Category cat = new Category();
					cat.setCatId(getValue(jsonObj, CATEGORY_ID));
					String catname = getValue(jsonObj, CATEGORY_NAME);  
					cat.setCatName(catname);
					categories.add(cat);
				
					if (!cart.getCategoryTable().containsKey(catname)) {
						cart.getCategoryTable().put(catname, cat);
					}
				}
			}
			
		} catch (Exception e) {
			System.out.println("Exception Parsing Custome Type Shopping Cart Categories");
			e.printStackTrace();
		}
		
		return categories;
		
	}

	/**
	 * Returns the value's string form, or null when the key is absent; a number 12 gives 12, while
	 * an explicit JSON null counts as present and gives the text null.
	 */
	private static String getValue(JSONObject obj, String key) throws JSONException {		
		return obj.has(key) ? obj.get(key).toString() : null;		
	}
	
	/**
	 * Needs the category table already filled. Sends one request per category using its catId and
	 * adds products to the map list for that category name, changing the map in place. A failure
	 * is printed and the loop moves on to the next category, losing any products after the failing
	 * element.
	 */
	public static void parseCustomeCartProductList(String appCode, String tabId, Map<String, List<Product>> categoryProducts) {
		
		Set<String> catKeys = cart.getCategoryTable().keySet();
		Iterator<String> it = catKeys.iterator();
		
		while (it.hasNext()) {
			
			String catName = it.next();			
			String customeStoreProductsUrlString = String.format("http://appbuilder.example/iphone/cart_get_product.php?app_code=%s&tab_id=%s&cat_id=%s", appCode, tabId, cart.getCategoryTable().get(catName).getCatId());
			
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(customeStoreProductsUrlString);
				HttpResponse httpResponse = httpclient.execute(httppost);
			    HttpEntity entity = httpResponse.getEntity();		    
			    InputStream inputStream = entity.getContent();		   
			    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			    StringBuilder sb = new StringBuilder();
			    String line = null;
			    while ((line = reader.readLine()) != null) {
			    	sb.append(line + "\n");
			    }
				
			    inputStream.close();
			    String resultStr = sb.toString();	    
				
				JSONObject jsonObject = (JSONObject) new JSONTokener(resultStr).nextValue();
				JSONObject response = jsonObject.getJSONObject(RESPONSE);
				JSONArray productsJsonArray = response.getJSONArray(PRODUCTS);  
				
				if (productsJsonArray.length() != 0) {
					for(int i = 0; i < productsJsonArray.length(); i++) {
						
						JSONObject jsonObj = productsJsonArray.getJSONObject(i);
						
						Product product = new Product();
						product.setProductCode(getValue(jsonObj, PRODUCT_CODE));
						String productName = getValue(jsonObj, PRODUCT_NAME); 
						product.setProductName(productName);
						String price = getValue(jsonObj, PRODUCT_PRICE);
						// A product without a price reaches neither the products table nor the
						// category list; a non-numeric price throws and ends this category's loop.
						if (price == null) {
							continue;
						}
						product.setProductPrice(Float.parseFloat(price));
					    
						String imageUrl = getValue(jsonObj, PRODUCT_IMAGE); 
						if (imageUrl != null && !imageUrl.startsWith("http")) {
							imageUrl = "http://www.appbuilder.example" + imageUrl;
						}
						product.setImageUrl(imageUrl);
						product.setSmallImageUrl(imageUrl);
						
						product.setProductDescription(getValue(jsonObj, PRODUCT_DESCRIPTION)); 
						
						// put product in productsTable by product_name
						cart.getProductsTable().put(productName, product);	
						
						// Lists are created lazily, so categories without priced products get no
						// map entry; a later product with the same name replaces the earlier one
						// in the products table, but both remain in their category lists.
						if (categoryProducts.get(catName) == null) {
							ArrayList<Product> catProducts = new ArrayList<Product> ();
							categoryProducts.put(catName, catProducts);
						}
						
						categoryProducts.get(catName).add(product);						
					}
				}				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only the first payment gateway is read, and its values are copied into every store; an empty
	 * gateway array gives an empty object, so every gateway field becomes null. Only JSONException
	 * is caught.
	 */
	public static ArrayList<Store> parseStoreInfoList(String data) {		 		
		
		ArrayList<Store> storeList = new ArrayList<Store>(); 
		
		try {
			JSONObject object = (JSONObject) new JSONTokener(data).nextValue();
			JSONObject response = object.getJSONObject(RESPONSE);			
			JSONArray storeJsonArray = response.getJSONArray("Stores");
			JSONArray gatwayJsonArray = response.getJSONArray(PAYMENT_GATWAYS);
			JSONObject paypalObject = gatwayJsonArray.length() == 0 ? new JSONObject() : gatwayJsonArray.getJSONObject(0);
			
			for(int i = 0; i < storeJsonArray.length(); i++) {
				
				JSONObject jsonObj = storeJsonArray.getJSONObject(i);
				
				Store storeObj = new Store();
				storeObj.setStoreName(getValue(jsonObj, STORE_NAME));
				storeObj.setApiSecret(getValue(jsonObj, API_SECRET));
				storeObj.setApikey(getValue(jsonObj, API_KEY));
				storeObj.setDomain(getValue(jsonObj, STORE_DOMAIN));  
				
				// The background is read from the top-level object rather than from the store
				// entry, so every store gets the same value.
				storeObj.setBackgroundURL(getValue(object, BACKGROUND));
				
				storeObj.setPaypalApplicationID(getValue(paypalObject, APPLICATION_ID));
				storeObj.setPaypalUsername(getValue(paypalObject, GATWAY_USERNAME));
				storeObj.setPaypalPassword(getValue(paypalObject, GATWAY_PASSWORD));
				storeObj.setPaypalSignature(getValue(paypalObject, GATWAY_SIGNATURE));
				storeObj.setGoogleCheckoutMerchantID(getValue(paypalObject, MERCHANT_ID));
				storeObj.setGoogleCheckoutMerchantKey(getValue(paypalObject, MERCHANT_KEY));
				
				storeList.add(storeObj);
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return storeList;
	}	

}
