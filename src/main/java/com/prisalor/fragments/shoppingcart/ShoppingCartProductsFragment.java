/*
 * Shows the products of the category picked in ShoppingCartCategoryFragment, read from its static
 * productsList, in a list that can be filtered and sorted by name or price. For a "MyCart" store
 * with a background URL, the list background is the store's cached drawable or is downloaded once
 * by BackgroundDownLoadTask and cached on the store. Tapping a row looks the product up by its
 * displayed name in the cart's products table and opens the detail screen. The cart icon and
 * counter open checkout when the cart is not empty.
 */
package com.prisalor.fragments.shoppingcart;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.fragments.CommonListFragment;
import com.prisalor.fragments.shoppingcart.entities.Product;
import com.prisalor.layout.R;
import com.prisalor.widgets.RefreshableListView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCartProductsFragment  extends  CommonListFragment<Product> implements View.OnClickListener{
	/**
	 * The same singleton the category screen filled; getStore must already be set when this view
	 * is created.
	 */
	private ShoppingCart cart = ShoppingCart.getInstance();
	private EditText filterText;
	private String tabId;
	
	/**
	 * Refilters the adapter on each keystroke; an empty string restores the full list through the
	 * adapter's filter.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			adapter.getFilter().filter(s);
			adapter.notifyDataSetChanged();
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		root = (ViewGroup)inflater.inflate(getLayoutId(), null);
		initViews(root);
		// Forwarded as TAB_UNIQUE_ID to the detail and checkout screens.
		tabId = getHoldActivity().getIntent().getStringExtra("TAB_SPECIAL_ID");
		TextView cartCounterTextView= (TextView)root.findViewById(R.id.cart_counter_text_product_list);
		ImageView cartBtn = (ImageView)root.findViewById(R.id.cart_button);
		Button sortByNameBtn = (Button)root.findViewById(R.id.list_header_name_btn);
		Button sortByPriceBtn = (Button)root.findViewById(R.id.list_header_price_btn);
		cartBtn.setOnClickListener(this);
		cartCounterTextView.setOnClickListener(this);
		sortByNameBtn.setOnClickListener(this);
		sortByPriceBtn.setOnClickListener(this);
		if (cart.getStore().getStoreName().equalsIgnoreCase("MyCart")){
			if (cart.getStore().getBackgroundURL().length() != 0){
				// The download runs off the UI thread; the result is cached so later screens reuse
				// it.
				if (cart.getStore().getBackgroundDrawable() == null){
					new BackgroundDownLoadTask().execute();
				} else {
					listView.setBackgroundDrawable(cart.getStore().getBackgroundDrawable());
				}
			}
		}
		loadData();
		return root;
	}
	
	@Override
    protected void loadData() {
    	// The list object set by the category screen just before launch; it is the same list, not
    	// a copy.
    	items = ShoppingCartCategoryFragment.productsList;
    	plugListView();
    }
	
	private void plugListView() {
        // Adapter creation is skipped for an empty list, but the search box is still wired below.
        if (!items.isEmpty()) {
            List<Product> products = new ArrayList<Product>();
            for (Product item : items) {
            	products.add(getWrappedItem(item, products));
            }
            // A new adapter is built on every call, replacing any earlier one.
            adapter = new ShoppingCartProductsAdapter(getApplicationContext(), products);
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);
            initListViewListener();
            listView.requestFocus();
        }
        initSearchFilter();
    }
	
	private void initSearchFilter() {
        filterText = (EditText)root.findViewById(R.id.shop_product_search_box);
        filterText.addTextChangedListener(filterTextWatcher);
    }

	@Override
	protected int getLayoutId() {
		return R.layout.shop_products_list;
	}

	@Override
	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The name is read from the row's text view rather than the adapter, so it matches the
		// tapped row even while filtered, and it is used as the key into the cart's products
		// table.
		TextView nameView = (TextView)view.findViewById(R.id.product_name);
		String productName = nameView.getText().toString();
		Intent intent = new Intent(getApplicationContext(), SingleFragmentActivity.class);
        intent.putExtra("TAB_UNIQUE_ID", tabId);
        intent.putExtra("TAB_LABEL", productName);
        intent.putExtra("TAB_FRAGMENT", "SHOPPPING_CART_PRODUCTS_DETAILS");
        Product product = cart.getProductsTable().get(productName);
        // A name missing from the products table opens nothing.
        if(product!=null){
        	intent.putExtra("productDetails", product);
        	startActivity(intent);
        }
	}
	
	public void onClick(View v) {
		int viewId = v.getId();
		// The sort buttons delegate ordering to the adapter.
		if (viewId == R.id.list_header_name_btn) {
			((ShoppingCartProductsAdapter)adapter).sortListDataByName();
		} else if (viewId == R.id.list_header_price_btn) {
			((ShoppingCartProductsAdapter)adapter).sortListDataByPrice();
		} else if (viewId == R.id.cart_button) {
			showCheckOutActivity();
		} else if (viewId == R.id.cart_counter_text_product_list) {
			showCheckOutActivity();
		}
		
	}
	
	private void showCheckOutActivity(){
		// Checkout opens only with at least one product in it; otherwise the empty-cart toast is
		// shown.
		if (cart.getCheckoutProducts().size() > 0){
			Intent intent = new Intent(getApplicationContext(), SingleFragmentActivity.class);
		    intent.putExtra("TAB_UNIQUE_ID", tabId);
		    intent.putExtra("TAB_LABEL", "Checkout");
		    intent.putExtra("TAB_FRAGMENT", "SHOPPING_CART_CHECKOUT");
		    startActivity(intent);
		}else{
			Toast.makeText(getHoldActivity(), R.string.cart_is_empty, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void onResume(){
        super.onResume();
        TextView tv = (TextView)root.findViewById(R.id.cart_counter_text_product_list);
        // Refreshed on resume so checkout changes made on other screens show here.
        tv.setText(String.valueOf(cart.getCheckoutProducts().size()));
    }
	
	/**
	 * Downloads the background on a worker thread, then stores and applies it on the UI thread.
	 */
	private class BackgroundDownLoadTask extends AsyncTask<Void, Void, Drawable>{

    	@Override
		protected Drawable doInBackground(Void... params) {
    		Drawable d = null;
			try {
				URL url = new URL(cart.getStore().getBackgroundURL());
				InputStream in = (InputStream)url.getContent();
				// Failures are printed and leave d null.
				d = Drawable.createFromStream(in, null);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return d;
		}
    	
    	@Override
    	protected void onPostExecute(Drawable d){
    		// The result is cached even when null, so a failed download is retried only while the
    		// cached drawable stays null.
    		cart.getStore().setBackgroundDrawable(d);
    		listView.setBackgroundDrawable(d);
    	}
    }

	/**
	 * This has no parameters, so it does not override initViews(ViewGroup). Nothing calls it.
	 */
	protected void initViews() {
		// Replaces root with its list_view_root child before looking up the list view.
		root = (ViewGroup)root.findViewById(R.id.list_view_root);
        listView = (RefreshableListView)root.findViewById(R.id.list_view);
        // Rows' child views take no focus, so taps reach the row's item click.
        listView.setItemsCanFocus(false);
	}

}
