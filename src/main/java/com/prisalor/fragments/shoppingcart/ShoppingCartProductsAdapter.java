/*
 * Product rows with name, price and small image. They are filtered by product name through the
 * base adapter's filter and can be sorted by name or price.
 */
package com.prisalor.fragments.shoppingcart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisalor.api.AppCore;
import com.prisalor.fragments.shoppingcart.entities.Product;
import com.prisalor.layout.R;
import com.prisalor.layout.adapters.AbstractAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Product rows: the product's name exactly as the products table keys it, its price and its small
 * image. Filtered by product name, and sorted by name or by price.
 */
public class ShoppingCartProductsAdapter extends AbstractAdapter<Product> {

	public ShoppingCartProductsAdapter(Context context, List<Product> items) {
		super(context, items, R.layout.shop_product_row);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutItemResourceId, parent, false);
		}
		Product product = items.get(position);
		((TextView) convertView.findViewById(R.id.product_name)).setText(product.getProductName());
		((TextView) convertView.findViewById(R.id.product_price)).setText(formatPrice(product.getProductPrice()));
		ImageView imageView = (ImageView) convertView.findViewById(R.id.product_small_image);
		// The placeholder is set first so a recycled row does not keep the previous product's
		// image while the new one loads. A cached bitmap replaces it at once.
		imageView.setImageResource(R.drawable.product_default);
		AppCore.getInstance().getImageManager().download(product.getSmallImageUrl(), imageView, true);
		return convertView;
	}

	/**
	 * Locale.US keeps a dot as the decimal separator whatever the device locale. Prices are
	 * rounded to two decimals, so 12.5f gives "$12.50".
	 */
	static String formatPrice(float price) {
		return String.format(Locale.US, "$%.2f", price);
	}

	@Override
	protected String getFilterText(Product item) {
		return item.getProductName();
	}

	public void sortListDataByName() {
		sort(new Comparator<Product>() {
			@Override
			public int compare(Product first, Product second) {
				// The comparison ignores case, so "apple" sorts before "Banana".
				return first.getProductName().compareToIgnoreCase(second.getProductName());
			}
		});
	}

	public void sortListDataByPrice() {
		sort(new Comparator<Product>() {
			@Override
			public int compare(Product first, Product second) {
				return Float.compare(first.getProductPrice(), second.getProductPrice());
			}
		});
	}

	/**
	 * Both lists are sorted: items for the rows shown now, and originalItems so that later
	 * filtering, which keeps its source's order, returns matches in the same order.
	 */
	private void sort(Comparator<Product> comparator) {
		Collections.sort(items, comparator);
		Collections.sort(originalItems, comparator);
		notifyDataSetChanged();
	}
}
