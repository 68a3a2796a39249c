package com.engine;

/**
 * Answer of one request made through SNSAssistantContext, called on the main thread.
 */
public interface OnRequestListener
{
	/**
	 * @param status 200 when the back end answered with success, else the back end's error code
	 * @param api the number of the request (504 SimpleLogin, 901 isBind ...)
	 * @param requestCode the number that the request method returned
	 * @param res the answer, a com.engine.res object
	 */
	public void onRequest(int status, int api, int requestCode, Object res);

	/**
	 * The back end could not be reached or its answer could not be read.
	 */
	public void onRequestError(int requestCode);
}
