/*
 * Loads the store list for the current app code and tab, then fills a filterable category list
 * from one of two sources. If the ShoppingCart singleton already holds categories for the same app
 * code, they are reused. Otherwise the cart tables are cleared and categories are loaded for the
 * first store. For the "Volusion" store they come from an XML service, 25 at first and then all of
 * them on a background task. For the "MyCart" store they come from JSON. Tapping a category hands
 * its products to the product screen through the static productsList, and the cart icon opens
 * checkout. The static parse flag and task are shared by every instance of this fragment.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisalor.activities.SingleFragmentActivity;
import com.prisalor.api.AppHttpUtils;
import com.prisalor.api.AsyncCallback;
import com.prisalor.fragments.CommonListFragment;
import com.prisalor.fragments.shoppingcart.entities.Category;
import com.prisalor.fragments.shoppingcart.entities.Product;
import com.prisalor.fragments.shoppingcart.entities.Store;
import com.prisalor.layout.R;
import com.prisalor.widgets.PullToRefreshListView;
import com.prisalor.widgets.RefreshableListView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShoppingCartCategoryFragment extends CommonListFragment<Category> implements View.OnClickListener,PullToRefreshListView.OnRefreshListener {
	private ShoppingCart cart;
	private Store currentStore;
	
	/**
	 * Parsed from the store request; only the first entry is ever loaded.
	 */
	private List<Store> stores;					//Store list
	/**
	 * Filled by the background full parse and later merged into items by RefreshTask.
	 */
	private List<Category> categoryItemsCach;	//Category list cach
	
	/**
	 * The same map object as the cart's category-to-products table, so parsers filling it also
	 * fill the cart.
	 */
	private Map<String, List<Product>> categoryProducts;  
	
	private EditText mFilterText;
	/**
	 * True while the search box holds text; it decides which adapter list onListItemClick indexes
	 * into.
	 */
	private boolean mIsListFiltered;
	
	/**
	 * Hand-off to ShoppingCartProductsFragment, which reads this in its loadData; it is set just
	 * before that screen is started.
	 */
	public static List<Product> productsList ;
	
	private String tabId;
	private String volusionStoreUrlString;			//Volusion store url string
	/**
	 * Static so that a later instance of this fragment can cancel a parse started by an earlier
	 * one.
	 */
	private static VolusionParseTask volusionParseTask;
	/**
	 * Guards against starting a second full parse while one runs; it is set and cleared around
	 * each parse.
	 */
	public static boolean volusionParseThreadRunning;
	/**
	 * Size of the first category batch, shown before the unlimited background parse runs.
	 */
	private int RESULT_LIMIT=25;
	
	/**
	 * Each keystroke refilters the adapter; empty or null text clears mIsListFiltered.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			adapter.getFilter().filter(s);
			adapter.notifyDataSetChanged();
			if (s==null || s.length() == 0 ){
				mIsListFiltered = false;
			}else{
				mIsListFiltered = true;
			}
			
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
		
	};
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        root = (ViewGroup)inflater.inflate(getLayoutId(), null);
        initViews(root);
		TextView cartCounterTextView= (TextView)root.findViewById(R.id.cart_counter_text);
		cartCounterTextView.setOnClickListener(this);
		ImageView cartImage = (ImageView)root.findViewById(R.id.cart_image);
		cartImage.setOnClickListener(this);
		cart = ShoppingCart.getInstance();
        mFilterText = (EditText)root.findViewById(R.id.shop_category_search_box);
        // Aliases the cart's table rather than copying it, so clearing the cart table also empties
        // this map.
        categoryProducts = cart.getCategoryProductsTbl();
        categoryItemsCach = new ArrayList<Category>();
        // Needs cart and categoryProducts assigned above, because the callback and loadStoreData
        // use both.
        loadData();
        return root;
	}
	
	@Override
    protected void loadData() {
		tabId = getHoldActivity().getIntent().getStringExtra("TAB_SPECIAL_ID");
		AsyncCallback<String> storeCategoryParserCallback = new AsyncCallback<String>() {
			@Override
			public void onResult(String result) {
				// A null result means the request failed; the spinner is stopped and nothing else
				// changes.
				if (result == null) {
					getHoldActivity().stopProgressBar();
					Toast.makeText(getHoldActivity(), R.string.data_loading_failure, Toast.LENGTH_SHORT).show();
					return;
				}
				stores = JSONUtils.parseStoreInfoList(result);
				// Stays false when the cart has no store yet, which forces a fresh load.
				boolean sameAppCode = false;
				if (cart.getStore() != null) {
					sameAppCode = cacher().getAppCode()
							.equalsIgnoreCase(cart.getStore().getAppCode());
				}
				// The cached categories are reused only when the cart already has some and they
				// belong to this app code; they are copied into items in the map's iteration
				// order.
				if (!cart.getCategoryTable().isEmpty() && sameAppCode) {
	    			Collection<Category> categories = cart.getCategoryTable().values();
	    			items = new ArrayList<Category>();
	    			Iterator<Category> iterator = categories.iterator();
	    			while(iterator.hasNext()) {
	    				Category category  = iterator.next();
	    				items.add(category);
	    			}
	    			currentStore = cart.getStore();
	    			plugListView();
	    			getHoldActivity().stopProgressBar();
	    		} else {
					if (!stores.isEmpty()) {
						// The app code is stamped on the store before it becomes the cart's store,
						// so the sameAppCode check works on the next visit.
						stores.get(0).setAppCode(cacher().getAppCode());
						ShoppingCartCategoryFragment.this.loadStoreData();
					} else {
						getHoldActivity().stopProgressBar();
					}
				}
			}
		};
		// The spinner is shown before the request and stopped on the callback paths and inside
		// loadStoreData.
		getHoldActivity().showProgressBar();
		AppHttpUtils.executeGetRequest("https://cart-service.example/iphone/cart_get_stores.php?app_code=" + cacher().getAppCode()
        		+ "&tab_id=" + tabId, storeCategoryParserCallback);
    }
	
	private void loadStoreData(){
		// Every cart table is cleared, including checkout products, so loading a store empties the
		// cart.
		cart.getProductsTable().clear();
		cart.getCategoryTable().clear();
		cart.getCategoryProductsTbl().clear();
		cart.getCheckoutProducts().clear();
		// Stops a full parse left from an earlier load before the tables are refilled.
		if(volusionParseTask != null && volusionParseThreadRunning){
			volusionParseThreadRunning = false;
			volusionParseTask.cancel(true);
		} 
		String storeCategoriesUrlString;
		
		if(stores.size()>0){
				currentStore = stores.get(0);
				cart.setStore(currentStore);
				// The store name chooses the source: an XML web service or the JSON category
				// endpoint for "MyCart".
				if(currentStore.getStoreName().equalsIgnoreCase("Volusion")){
					volusionStoreUrlString = String.format("https://%s/net/WebService.aspx?Login=%s&EncryptedPassword=%s&EDI_Name=Generic/all_Products", 
							currentStore.getDomain(), currentStore.getApikey(), currentStore.getApiSecret());
					volusionParseThreadRunning = true;
					// The first pass is capped at RESULT_LIMIT with no cache list; fetchMoreResult
					// below starts the unlimited pass only if XMLUtils reports more data.
					items = XMLUtils.parseVolusionStoreCategoryList(volusionStoreUrlString,categoryProducts,RESULT_LIMIT,null);
					volusionParseThreadRunning = false;
					plugListView();
					getHoldActivity().stopProgressBar();
					fetchMoreResult();
				}else if(currentStore.getStoreName().equalsIgnoreCase("MyCart")){
					// An empty background URL keeps the default list background.
					if(currentStore.getBackgroundURL().length()!=0){
						setCustomeStoreBackground();
					}
		        	storeCategoriesUrlString = String.format("https://cart-service.example/iphone/cart_get_category.php?app_code=%s&tab_id=%s",
		        			cacher().getAppCode(),tabId);
		        	items = JSONUtils.parseCustomeCartCategoryList(storeCategoriesUrlString);
		        	// Fills categoryProducts, and so the cart's table, with each category's
		        	// products.
		        	JSONUtils.parseCustomeCartProductList(cacher().getAppCode(), tabId, categoryProducts);
		        	plugListView();
					getHoldActivity().stopProgressBar();
					
				}
		}
				
	}
	
	/**
	 * Downloads the background image once and caches the drawable on the store; later calls reuse
	 * it. Any exception is printed and swallowed, leaving the background unchanged.
	 */
	private void setCustomeStoreBackground(){
		try {
			if(cart.getStore().getBackgroundURL().length()!=0){
				if(currentStore.getBackgroundDrawable()==null){
					URL url = new URL(currentStore.getBackgroundURL());
					InputStream in = (InputStream)url.getContent();
					Drawable d = Drawable.createFromStream(in, "src");
					in.close();
					currentStore.setBackgroundDrawable(d);
					listView.setBackgroundDrawable(d);
				}else{
					listView.setBackgroundDrawable(currentStore.getBackgroundDrawable());
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the featured-products feed for a "Volusion" store and passes it to XMLUtils; it is
	 * called from the background parse task.
	 */
	private void updateVolusionFeaturedProductsProperties(){
		if(currentStore.getStoreName().equalsIgnoreCase("Volusion")){
			String urlString = String.format("https://%s/net/WebService.aspx?Login=%s&EncryptedPassword=%s&EDI_Name=Generic/featured_Products", 
					currentStore.getDomain(), currentStore.getApikey(), currentStore.getApiSecret());
			XMLUtils.updateFeaturedProductsProperties(urlString);
		}
	}
	
    @Override
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
    	String catName ;
    	// The position refers to the visible rows, so while a filter is active the filtered list
    	// must be used instead of the original.
    	if(!mIsListFiltered){
    		catName = ((ShoppingCartCategoryAdapter)adapter).getOriginalItems().get(position).getCatName();
    	}else{
    		catName = ((ShoppingCartCategoryAdapter)adapter).getFilteredItems().get(position).getCatName();
    	}
		Intent intent = new Intent(getApplicationContext(), SingleFragmentActivity.class);
        intent.putExtra("TAB_UNIQUE_ID", getHoldActivity().getTabId());
        intent.putExtra("TAB_LABEL", catName);
        intent.putExtra("TAB_FRAGMENT", "SHOPPPING_CART_PRODUCTS");
        // A category with no entry in the products map opens nothing.
        List<Product> productsList = categoryProducts.get(catName);
        if(productsList != null){
        	ShoppingCartCategoryFragment.productsList = productsList;
        	startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_category_list; 
    }

    @Override
    protected void initViews(ViewGroup root){
    	ViewGroup listViewRoot = (ViewGroup)root.findViewById(R.id.list_view_root);
        // The list view sits inside the list_view_root container, not directly under root.
        listView = (RefreshableListView)listViewRoot.findViewById(R.id.list_view);
    }
    
    /**
     * Wraps each item through getWrappedItem. The first call creates the adapter and attaches the
     * search watcher once. Later calls replace the adapter contents and cloneItems, so filtering
     * runs over the new set.
     */
    private void plugListView() {
        // Empty items leave the list as it was.
        if (!items.isEmpty()) {
            List<Category> categories = new ArrayList<Category>();
            for (Category item : items) {
                categories.add(getWrappedItem(item, categories));
            }
            if (adapter == null) {
                adapter = new ShoppingCartCategoryAdapter(getApplicationContext(), categories);
                listView.setAdapter(adapter);
                listView.setTextFilterEnabled(true);
                initListViewListener();
                listView.requestFocus();
                initSearchFilter();
            } else {
            	((ShoppingCartCategoryAdapter) adapter).clear();
            	for (Category cat : categories) {
					((ShoppingCartCategoryAdapter) adapter).add(cat);
					
				} 
            	adapter.notifyDataSetChanged();
            	((ShoppingCartCategoryAdapter) adapter).cloneItems(categories);
            }
        }
    }
    
    private void initSearchFilter() {
        mFilterText.addTextChangedListener(filterTextWatcher);
    }
    
    @Override
    public void onResume(){
        super.onResume();
        TextView tv = (TextView)getHoldActivity().findViewById(R.id.cart_counter_text);
        // Counter shows how many products are in checkout, refreshed each time the screen returns.
        tv.setText(String.valueOf(cart.getCheckoutProducts().size()));
        // Clearing the box fires the watcher, which resets the filter and mIsListFiltered.
        mFilterText.setText("");
    }

	
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.cart_image) {
			showCheckOutActivity();
		} else if (viewId == R.id.cart_counter_text) {
			showCheckOutActivity();
		}
		
	}
	
	private void showCheckOutActivity(){
		// Checkout opens only with at least one product; otherwise a toast is shown.
		if (cart.getCheckoutProducts().size() > 0){
			Intent intent = new Intent(getApplicationContext(), SingleFragmentActivity.class);
		    intent.putExtra("TAB_UNIQUE_ID", getHoldActivity().getTabId());
		    intent.putExtra("TAB_LABEL", "Checkout");
		    intent.putExtra("TAB_FRAGMENT", "SHOPPING_CART_CHECKOUT");
		    startActivity(intent);
		}else{
			Toast.makeText(getHoldActivity(), "Your cart is Empty", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void fetchMoreResult(){
		// Starts the unlimited parse only for a "Volusion" store with more data pending and no
		// parse already running.
		if(XMLUtils.volusionStorelistHaveMoreData && !volusionParseThreadRunning && currentStore.getStoreName().equalsIgnoreCase("Volusion"))
		{
			volusionParseTask = new VolusionParseTask();
			volusionParseTask.execute("");
		}
	}
	
	/**
	 * Pull-to-refresh runs RefreshTask, which merges any fully parsed categories into the list.
	 */
	public void onRefresh() {
		new RefreshTask().execute("");
	}
	
	/**
	 * Class used to refresh list after parse task complete
	 */
	private class RefreshTask extends AsyncTask<String, Void, String> {
		
    	@Override
        protected String doInBackground(String... params) {
            // Simulates a background job.
            try {
                // Fixed two-second wait; the task does no other background work.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return "";
    	}

    	@Override
        protected void onPostExecute(String result) {
    		// Appends cached categories not already shown, compared with contains. For example,
    		// with 25 shown and 40 cached, of which 25 match, 15 are appended.
    		for (int i = 0; i < categoryItemsCach.size(); i++) {
    			if(!items.contains(categoryItemsCach.get(i))){
    				items.add(categoryItemsCach.get(i));
    			}
    		}
    		adapter.notifyDataSetChanged();
    		// Scrolls to the second-to-last row, near where the appended categories begin.
    		listView.setSelection(adapter.getCount() - 2);
			// Rebuilds the adapter contents from the merged items.
			plugListView();
    	}
    	
	}
	
	private class VolusionParseTask extends AsyncTask<String, Void, List<Category>>{
    	@Override
    	protected List<Category> doInBackground(String... urls) {
    		// Set on the worker thread so fetchMoreResult won't start another parse meanwhile.
    		volusionParseThreadRunning = true;
    		// Integer.MAX_VALUE lifts the limit; the parsed categories are collected into
    		// categoryItemsCach for RefreshTask to merge.
    		List<Category> resultItems = XMLUtils.parseVolusionStoreCategoryList(volusionStoreUrlString,categoryProducts,Integer.MAX_VALUE,categoryItemsCach);
    		updateVolusionFeaturedProductsProperties();
    		return resultItems;
    	}
    	@Override
    	protected void onPostExecute(List<Category> resultItems){
    		// Clears the flag, then merges the collected categories through RefreshTask.
    		volusionParseThreadRunning = false;
    		new RefreshTask().execute("");
    	}
    }
	
}
