/*
 * Product screen. It reads the product from the host activity's productDetails extra and fills in
 * its name, price, description and cached image. Each button press adds one unit to the shared
 * cart and refreshes the cart counter.
 */
package com.prisalor.fragments.shoppingcart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisalor.fragments.CommonFragment;
import com.prisalor.fragments.shoppingcart.entities.Product;
import com.prisalor.layout.R;

/**
 * One product, handed in the extra productDetails: its image, name, price and description, and a
 * button that adds one of it to the cart.
 */
public class ShoppingCartProductDetailsFragment extends CommonFragment implements View.OnClickListener {
	private ShoppingCart cart = ShoppingCart.getInstance();
	private Product product;
	private TextView cartCounterTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.shop_product_details, null);
		// The extra must hold a Product, since the views below read it directly.
		product = (Product) getHoldActivity().getIntent().getSerializableExtra("productDetails");
		((TextView) root.findViewById(R.id.product_name)).setText(product.getProductName());
		((TextView) root.findViewById(R.id.product_price)).setText(
				ShoppingCartProductsAdapter.formatPrice(product.getProductPrice()));
		((TextView) root.findViewById(R.id.product_details_description)).setText(product.getProductDescription());
		getImageManager().download(product.getImageUrl(), (ImageView) root.findViewById(R.id.product_image), true);
		Button addToCartButton = (Button) root.findViewById(R.id.add_to_cart_btn);
		setCustomButtonStyle(addToCartButton);
		addToCartButton.setOnClickListener(this);
		cartCounterTextView = (TextView) root.findViewById(R.id.cart_counter_text_product_details);
		updateCartCounter();
		return root;
	}

	public void onClick(View v) {
		Integer quantity = cart.getCheckoutProducts().get(product.getProductName());
		// The first add stores 1 and each later add increments it, so three presses give a
		// quantity of 3.
		cart.getCheckoutProducts().put(product.getProductName(), quantity == null ? 1 : quantity + 1);
		Toast.makeText(getHoldActivity(), R.string.product_is_added, Toast.LENGTH_SHORT).show();
		updateCartCounter();
	}

	/**
	 * Shows the number of distinct products in the cart, not units: adding one product three times
	 * still shows 1.
	 */
	private void updateCartCounter() {
		cartCounterTextView.setText(String.valueOf(cart.getCheckoutProducts().size()));
	}
}
