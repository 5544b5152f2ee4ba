/*
 * Hosts a single screen. It picks a fragment by the TAB_FRAGMENT extra, takes its title from
 * TAB_LABEL, and gives its fragments a shared progress dialog and the tab id. CommonFragment
 * screens reach these by casting their activity, so they must run inside this activity.
 */
package com.prisalor.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.prisalor.fragments.shoppingcart.ShoppingCartCategoryFragment;
import com.prisalor.fragments.shoppingcart.ShoppingCartCheckoutFragment;
import com.prisalor.fragments.shoppingcart.ShoppingCartProductDetailsFragment;
import com.prisalor.fragments.shoppingcart.ShoppingCartProductsFragment;
import com.prisalor.fragments.single.HomeFragment;
import com.prisalor.layout.R;

/**
 * Shows the one screen that the extra TAB_FRAGMENT names, titled with the extra TAB_LABEL.
 */
public class SingleFragmentActivity extends Activity {

	private ProgressDialog progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_fragment_layout);
		setTitle(getIntent().getStringExtra("TAB_LABEL"));
		// A restored activity gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			Fragment fragment = createFragment(getIntent().getStringExtra("TAB_FRAGMENT"));
			if (fragment != null) {
				getFragmentManager().beginTransaction().add(R.id.main_layout, fragment).commit();
			}
		}
	}

	/**
	 * Maps the extra's name to a new fragment, and the names must match the senders' strings
	 * character for character. A missing or unknown name returns null, and onCreate then adds
	 * nothing, which leaves the layout empty.
	 */
	private Fragment createFragment(String name) {
		if ("HomeViewController".equals(name)) {
			return new HomeFragment();
		} else if ("ShoppingCartViewController".equals(name)) {
			return new ShoppingCartCategoryFragment();
		} else if ("SHOPPPING_CART_PRODUCTS".equals(name)) {
			return new ShoppingCartProductsFragment();
		} else if ("SHOPPPING_CART_PRODUCTS_DETAILS".equals(name)) {
			return new ShoppingCartProductDetailsFragment();
		} else if ("SHOPPING_CART_CHECKOUT".equals(name)) {
			return new ShoppingCartCheckoutFragment();
		}
		return null;
	}

	public String getTabId() {
		return getIntent().getStringExtra("TAB_UNIQUE_ID");
	}

	public ProgressDialog getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressDialog progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * The dialog is created on first use and reused afterwards. The message is set on every call,
	 * so a dialog passed in through setProgressBar also shows the loading text.
	 */
	public void showProgressBar() {
		if (progressBar == null) {
			progressBar = new ProgressDialog(this);
		}
		progressBar.setMessage(getString(R.string.loading));
		progressBar.show();
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden, so a callback can call it
	 * whether or not a dialog was shown.
	 */
	public void stopProgressBar() {
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
	}
}
