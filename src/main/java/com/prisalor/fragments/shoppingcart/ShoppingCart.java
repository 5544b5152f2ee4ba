/*
 * Process-wide cart state behind a lazily created singleton. The getters return the live maps, and
 * screens read and change them in place. Products and quantities are both keyed by product name,
 * so every name in checkoutProducts must also be a key of productsTable.
 */
package com.prisalor.fragments.shoppingcart;

import com.prisalor.fragments.shoppingcart.entities.Category;
import com.prisalor.fragments.shoppingcart.entities.Product;
import com.prisalor.fragments.shoppingcart.entities.Store;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shared shopping cart: the current store, its products and categories keyed by name, each
 * category's products, and the quantity of each product being bought.
 */
public class ShoppingCart {

	private static ShoppingCart instance;

	private Store store;
	private final Map<String, Product> productsTable = new HashMap<String, Product>();
	/**
	 * A linked map, so categories stay in the order they were inserted.
	 */
	private final Map<String, Category> categoryTable = new LinkedHashMap<String, Category>();
	private final Map<String, List<Product>> categoryProductsTbl = new HashMap<String, List<Product>>();
	/**
	 * Quantity per product name, kept in the order products were first added. The checkout rows
	 * follow this order.
	 */
	private final Map<String, Integer> checkoutProducts = new LinkedHashMap<String, Integer>();

	public static synchronized ShoppingCart getInstance() {
		if (instance == null) {
			instance = new ShoppingCart();
		}
		return instance;
	}

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}

	public Map<String, Product> getProductsTable() {
		return productsTable;
	}

	public Map<String, Category> getCategoryTable() {
		return categoryTable;
	}

	public Map<String, List<Product>> getCategoryProductsTbl() {
		return categoryProductsTbl;
	}

	public Map<String, Integer> getCheckoutProducts() {
		return checkoutProducts;
	}
}
