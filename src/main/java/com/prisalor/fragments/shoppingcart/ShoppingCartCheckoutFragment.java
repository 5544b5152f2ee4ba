/*
 * Checkout screen, built once from the shared cart in onCreateView. It totals price times quantity
 * over checkoutProducts, lists one row per product name, and opens GoogleCheckoutView from its
 * button. Later cart changes show only when the view is built again.
 */
package com.prisalor.fragments.shoppingcart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.fragments.CommonFragment;
import com.prisalor.fragments.shoppingcart.entities.Product;
import com.prisalor.layout.R;
import com.prisalor.layout.adapters.AbstractAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The cart: a row per product being bought with its quantity and price, the total, and the button
 * that pays through Google Checkout.
 */
public class ShoppingCartCheckoutFragment extends CommonFragment implements View.OnClickListener {
	private ShoppingCart cart = ShoppingCart.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.shop_checkout_list, null);
		// Worked sum: 2 units at 2.50 plus 1 unit at 1.00 give 6.00, shown as "$6.00". Each name
		// is looked up in productsTable, so every key of checkoutProducts must be a key there.
		float total = 0;
		for (Map.Entry<String, Integer> entry : cart.getCheckoutProducts().entrySet()) {
			total += cart.getProductsTable().get(entry.getKey()).getProductPrice() * entry.getValue();
		}
		((TextView) root.findViewById(R.id.total_value)).setText(ShoppingCartProductsAdapter.formatPrice(total));
		((ListView) root.findViewById(R.id.list_view)).setAdapter(new CheckoutAdapter(getApplicationContext(),
				new ArrayList<String>(cart.getCheckoutProducts().keySet())));
		Button checkoutButton = (Button) root.findViewById(R.id.checkout);
		setCustomButtonStyle(checkoutButton);
		checkoutButton.setOnClickListener(this);
		return root;
	}

	public void onClick(View v) {
		startActivity(new Intent(getApplicationContext(), GoogleCheckoutView.class));
	}

	/**
	 * Rows are the product names copied from the cart's key set when the screen is built. Each row
	 * looks up its product and quantity by name and shows the unit price, not price times
	 * quantity.
	 */
	private class CheckoutAdapter extends AbstractAdapter<String> {

		CheckoutAdapter(Context context, List<String> productNames) {
			super(context, productNames, R.layout.shop_checkout_row);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when the list offers one; a new row is inflated only when
			// none exists.
			if (convertView == null) {
				convertView = inflater.inflate(layoutItemResourceId, parent, false);
			}
			String productName = items.get(position);
			Product product = cart.getProductsTable().get(productName);
			((TextView) convertView.findViewById(R.id.product_name)).setText(productName);
			((TextView) convertView.findViewById(R.id.counter_text)).setText(
					String.valueOf(cart.getCheckoutProducts().get(productName)));
			((TextView) convertView.findViewById(R.id.product_price)).setText(
					ShoppingCartProductsAdapter.formatPrice(product.getProductPrice()));
			return convertView;
		}
	}
}
