/*
 * A single-method callback that receives an asynchronous call's result, which may be null.
 */
package com.prisalor.api;

public interface AsyncCallback<T> {

	void onResult(T result);
}
