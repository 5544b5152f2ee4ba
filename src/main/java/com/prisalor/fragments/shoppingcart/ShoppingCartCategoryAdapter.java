/*
 * Category rows showing each category's name, filtered by that name through the base adapter's
 * filter.
 */
package com.prisalor.fragments.shoppingcart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisalor.fragments.shoppingcart.entities.Category;
import com.prisalor.layout.R;
import com.prisalor.layout.adapters.AbstractAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Category rows, filtered by category name. The original items are the whole list, the filtered
 * items the rows shown.
 */
public class ShoppingCartCategoryAdapter extends AbstractAdapter<Category> {

	public ShoppingCartCategoryAdapter(Context context, List<Category> items) {
		super(context, items, R.layout.shop_category_row);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutItemResourceId, parent, false);
		}
		((TextView) convertView.findViewById(R.id.category_name)).setText(items.get(position).getCatName());
		return convertView;
	}

	@Override
	protected String getFilterText(Category item) {
		return item.getCatName();
	}

	public List<Category> getOriginalItems() {
		return originalItems;
	}

	public List<Category> getFilteredItems() {
		return items;
	}

	/**
	 * Replaces the filter's source with a copy, so later filtering searches these categories. The
	 * rows shown stay as they are until the next filter pass or add.
	 */
	public void cloneItems(List<Category> categories) {
		originalItems = new ArrayList<Category>(categories);
	}

	/**
	 * Before any filter has run, items is the very list passed to the constructor, so this empties
	 * the caller's list as well. After filtering, it is the filter's own result list.
	 */
	public void clear() {
		items.clear();
	}

	public void add(Category category) {
		items.add(category);
	}
}
