package com.prisalor.layout.adapters;

import android.widget.TextView;

/**
 * View holders kept in the tags of recycled list rows.
 */
public class ListItemHolder {

	/**
	 * Holds a row's title view so a recycled row skips findViewById.
	 */
	public static class CommonItem {
		private TextView textViewTitle;

		public TextView getTextViewTitle() {
			return textViewTitle;
		}

		public void setTextViewTitle(TextView textViewTitle) {
			this.textViewTitle = textViewTitle;
		}
	}
}
