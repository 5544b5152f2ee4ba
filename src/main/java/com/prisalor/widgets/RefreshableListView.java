package com.prisalor.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The refreshable list that the app's list layouts use.
 */
public class RefreshableListView extends PullToRefreshListView {

	/**
	 * This constructor is needed for layouts to inflate the list from XML.
	 */
	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
