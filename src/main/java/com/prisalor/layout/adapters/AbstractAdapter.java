package com.prisalor.layout.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's list adapters. items are the rows shown; getFilter() shows the rows of
 * originalItems whose filter text holds the typed text, in any case.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter implements Filterable {

	protected List<T> items;
	protected List<T> originalItems;
	protected LayoutInflater inflater;
	protected int layoutItemResourceId;
	private Filter filter;

	public AbstractAdapter(Context context, List<T> items, int layoutItemResourceId) {
		// items is the caller's list itself, while originalItems is a copy. Later changes to the
		// caller's list show in rows but not in filtering.
		this.items = items;
		this.originalItems = new ArrayList<T>(items);
		this.inflater = LayoutInflater.from(context);
		this.layoutItemResourceId = layoutItemResourceId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row's position, so ids change when rows are filtered or sorted.
		return position;
	}

	/**
	 * The default is String.valueOf, so a null item filters as "null".
	 */
	protected String getFilterText(T item) {
		return String.valueOf(item);
	}

	/**
	 * One filter serves every call, so that a later text's results replace an earlier one's.
	 */
	@Override
	public Filter getFilter() {
		if (filter != null) {
			return filter;
		}
		filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// A null constraint becomes "", which every text contains, so every row matches.
				// Both sides are lower-cased with the default locale.
				String typed = constraint == null ? "" : constraint.toString().toLowerCase();
				List<T> matches = new ArrayList<T>();
				// performFiltering runs on a worker thread and walks a copy of originalItems.
				for (T item : new ArrayList<T>(originalItems)) {
					if (getFilterText(item).toLowerCase().contains(typed)) {
						matches.add(item);
					}
				}
				FilterResults results = new FilterResults();
				results.values = matches;
				results.count = matches.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs on the UI thread. From here on items is a new list, no longer the caller's.
				items = (List<T>) results.values;
				notifyDataSetChanged();
			}
		};
		return filter;
	}
}
