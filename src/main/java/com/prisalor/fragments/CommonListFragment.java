/*
 * Base for list screens. Subclasses supply a layout id and a click handler, call initViews to find
 * the list, then call initListViewListener to wire it. Filling items and adapter is left to them.
 */
package com.prisalor.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.prisalor.layout.R;
import com.prisalor.layout.adapters.AbstractAdapter;
import com.prisalor.widgets.PullToRefreshListView;
import com.prisalor.widgets.RefreshableListView;

import java.util.List;

/**
 * Base of the list screens: a RefreshableListView fed by an AbstractAdapter of items.
 */
public abstract class CommonListFragment<T> extends CommonFragment {

	protected List<T> items;
	protected AbstractAdapter<T> adapter;
	protected RefreshableListView listView;

	protected abstract int getLayoutId();

	/**
	 * position counts the adapter's rows only, not the list's header rows.
	 */
	protected abstract void onListItemClick(AdapterView<?> parent, View view, int position, long id);

	protected void initViews(ViewGroup root) {
		listView = (RefreshableListView) root.findViewById(R.id.list_view);
	}

	protected T getWrappedItem(T item, List<T> wrappedItems) {
		return item;
	}

	/**
	 * initViews must run first, because listView stays null until then.
	 */
	protected void initListViewListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are shifted past header rows. For example, with one header, tapping
				// the first item arrives as position 1 and is passed on as 0.
				onListItemClick(parent, view, position - listView.getHeaderViewsCount(), id);
			}
		});
		// A subclass gets pull-to-refresh just by implementing the listener; otherwise nothing is
		// registered.
		if (this instanceof PullToRefreshListView.OnRefreshListener) {
			listView.setOnRefreshListener((PullToRefreshListView.OnRefreshListener) this);
		}
	}
}
