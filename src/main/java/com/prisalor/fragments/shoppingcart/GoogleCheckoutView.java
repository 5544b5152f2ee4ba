/*
 * Shows a payment page in a WebView for the contents of the shared shopping cart. onCreate enables
 * JavaScript, shows a progress dialog and starts CheckoutRequestTask. The task's background step
 * posts an XML cart, built from the cart's checkout products, to the checkout endpoint with Basic
 * credentials taken from the store, and reads a redirect URL from the reply. When a URL comes back
 * the WebView loads it and the dialog closes at full progress; when null comes back the activity
 * shows an error toast and finishes.
 */
package com.prisalor.fragments.shoppingcart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.prisalor.fragments.shoppingcart.entities.Product;
import com.prisalor.layout.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class GoogleCheckoutView extends Activity {
	
	/**
	 * Process-wide cart singleton whose store credentials, checkout products and products table
	 * are all read while building the request.
	 */
	private ShoppingCart cart = ShoppingCart.getInstance();
	private ProgressDialog progressBar;
	private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_google_checkout);
        
        webView = (WebView) findViewById(R.id.google_checkout_webview);
        // The dialog is dismissed only when the page reports 100 percent progress, so it stays up
        // through partial loads unless the user cancels it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		if (newProgress == 100) {
        			stopProgressBar();
        		}
        	}
        });
        // The dialog is shown before the task starts so that both the failure path and the
        // progress callback have a dialog to dismiss.
        showProgressBar();
        new CheckoutRequestTask().execute();
        
    }  
    
    private class CheckoutRequestTask extends AsyncTask<Void, Void, String> {
    	@Override
    	protected String doInBackground(Void... params) {
    		return postGoogleCheckoutRequest();
    	}
    	@Override
    	protected void onPostExecute(String url) {
    		// Null arrives when any step of the post throws, because postGoogleCheckoutRequest
    		// catches every exception, or when the reply parser yields null.
    		if (url == null) {
    			stopProgressBar();
    			Toast.makeText(GoogleCheckoutView.this, R.string.data_loading_failure, Toast.LENGTH_SHORT).show();
    			finish();
    		} else {
    			webView.loadUrl(url);
    		}
    	}
    }
    
    /**
     * Runs on the task's background thread. The merchant ID goes into the path and also into the
     * Basic credential, which is the Base64 of id:key; for ID 123 and key abc the header is Basic
     * followed by the encoding of 123:abc.
     */
    private String postGoogleCheckoutRequest() {

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(String.format("https://sandbox.google.com/checkout/api/checkout/v2/request/Merchant/%s", cart.getStore().getGoogleCheckoutMerchantID()));        
        // NO_WRAP leaves out the line breaks Base64 would otherwise add, which would corrupt the
        // header value.
        String auth = "Basic " + Base64.encodeToString((cart.getStore().getGoogleCheckoutMerchantID() + ":" + cart.getStore().getGoogleCheckoutMerchantKey()).getBytes(), Base64.NO_WRAP);
        httppost.addHeader("Authorization", auth);
        String responseUrl = null;
        
        try {
			String requestStr = composeGoogleCheckoutRequestString();
			StringEntity se = new StringEntity(requestStr);
			httppost.setEntity(se);
			HttpResponse response = httpclient.execute(httppost);
			InputStream inputStream = response.getEntity().getContent();
		    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		    StringBuilder sb = new StringBuilder();
		    String line = null;
		    // The body is rebuilt line by line, with a newline after each line, before the whole
		    // text is handed to the XML parser.
		    while ((line = reader.readLine()) != null) {
		    	sb.append(line + "\n");
		    }
		    inputStream.close();		    
		    responseUrl = XMLUtils.ParseGoogleCheckoutResponseUrl(sb.toString());	
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		return responseUrl;
	}
    
    /**
     * Writes one item element per checkout entry, followed by a fixed tax table with a single
     * default rule for the world area. Each entry's key is a product name that must be present in
     * the cart's products table to supply the description and price. An empty cart still yields a
     * request with an empty items element.
     */
    private String composeGoogleCheckoutRequestString() {
    	
    	StringBuffer buf = new StringBuffer();
    	buf.append("<checkout-shopping-cart xmlns='http://checkout.google.com/schema/2'> ");
    	buf.append(" <shopping-cart> ");
    	buf.append(" <items> ");
    	
    	Map<String, Integer> checkoutProducts = cart.getCheckoutProducts();    	
    	Iterator<Map.Entry<String, Integer>> entries = checkoutProducts.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Integer> thisEntry = entries.next();
            String productName = thisEntry.getKey();
            Product product = cart.getProductsTable().get(productName);
            Integer quantity = thisEntry.getValue();
            buf.append(" <item> ");
            buf.append(" <item-name>" + escapeXml(productName) + "</item-name> ");
            buf.append(" <item-description>" + escapeXml(product.getProductDescription()) + "</item-description> ");
            // Price and quantity are appended by plain string conversion without escaping; the
            // currency attribute is fixed to USD for every item.
            buf.append(" <unit-price currency='USD'>" + product.getProductPrice() + "</unit-price>  ");
            buf.append(" <quantity>" + quantity + "</quantity>");
            buf.append(" </item> ");    	    	
        }
    	
    	buf.append(" </items> ");
    	buf.append(" </shopping-cart> ");
    	buf.append(" <checkout-flow-support>");
    	buf.append(" <merchant-checkout-flow-support>");
    	buf.append(" <tax-tables>");
    	buf.append(" <default-tax-table>");
    	buf.append(" <tax-rules>");    	  	
    	buf.append(" <default-tax-rule>");
    	buf.append(" <rate>0.06</rate>");
    	buf.append(" <tax-area>");
    	buf.append(" <world-area/>");
    	buf.append(" </tax-area>");
    	buf.append(" </default-tax-rule>");
    	buf.append(" </tax-rules>");    	
    	buf.append(" </default-tax-table>");
    	buf.append(" </tax-tables>");
    	buf.append(" </merchant-checkout-flow-support>");
    	buf.append(" </checkout-flow-support>");
    	buf.append(" </checkout-shopping-cart>");
    	    	
    	return buf.toString();
    }
    
    // Escapes markup characters of a value placed into the request XML
    private static String escapeXml(Object value) {
    	// String.valueOf turns null into the text null, so a missing description is written as
    	// null instead of throwing; htmlEncode then escapes angle brackets, ampersands and quotes.
    	return TextUtils.htmlEncode(String.valueOf(value));
    }
    
    protected void showProgressBar() {
    	try {
	    	// Any failure is printed and ignored, so progressBar may stay null; setting it
	    	// cancelable lets the user close it with back.
	    	progressBar = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
	    	progressBar.setCancelable(true);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    protected void stopProgressBar() {
    	try  {
	    	// Called from both the progress callback and the failure path, so it tolerates a
	    	// missing or already dismissed dialog.
	    	if (progressBar != null && progressBar.isShowing()) {
	    		progressBar.dismiss();
	    	}
    	} catch (IllegalArgumentException e) {
    		e.printStackTrace();
    	}
    }
}
