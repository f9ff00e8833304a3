package com.ixleria.common.rest;

/**
 * Handed in by the caller of an ...Async call; told of its result on a background thread.
 */
public interface CallbackModel {

	/**
	 * The call's answer, or null where the call found nothing.
	 */
	void onSuccess(RestResponse<?> response);

	void onFailure(Exception e);
}
