/*
 * A ListView that inflates and adds one header row in its constructor. Clicking that row calls the
 * listener given to setOnRefreshListener; before any listener is set, the click does nothing. The
 * header takes adapter position 0, so callers shift item positions by getHeaderViewsCount(), as
 * Screens.clickRow does.
 */
package com.prisalor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.prisalor.layout.R;

/**
 * A list with a refresh row at its top: tapping that row asks the listener to refresh.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as parent but without attaching gives the header the list's layout
		// params. Attaching is left to addHeaderView.
		View header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			}
		});
		// The header is added as not selectable with no data. The refresh runs through the header
		// view's own click listener.
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}
}
