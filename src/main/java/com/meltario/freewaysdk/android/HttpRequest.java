package com.meltario.freewaysdk.android;

import java.util.List;
import java.util.concurrent.Future;

public abstract class HttpRequest {
	
	private final String uri;
	private final ResponseHandler handler;
	private final List params;
	private final ResponseParser reader;
	private String redirectUrl;
	private HttpMethod method = HttpMethod.GET;
	private Future future;
	private boolean cancelled = false;
	
	/**
	 * Number of retry attempts left before giving up.
	 */
	private int retriesLeft = 3;
	
	/**
	 * Proxy through which the request is tunnelled, if any.
	 */
	private HostPort proxy;
	private String contentType;
	private boolean cacheable = false;
	private boolean async = false;
	
	/**
	 * Creates the request for the specified endpoint, passing a handler and custom parameters.
	 * 
	 * @param method
	 *            Http method (GET/POST/)
	 * @param url
	 *            the request URL
	 * @param handler
	 *            receives the callbacks when the outcome it's available
	 * @param params
	 *            data send (http get query params or post body parameters)
	 */
	public HttpRequest(HttpMethod method, String url, final ResponseHandler handler, List params, ResponseParser reader) {
		this.method = method;
		this.uri = url;
		this.handler = handler;
		this.params = params;
		this.reader = reader;
		this.contentType = "application/x-www-form-urlencoded";
	}
	
	public HttpRequest(HttpMethod method, String url, final ResponseHandler handler, List params, ResponseParser reader, boolean isCacheable, boolean isAsync) {
		this.method = method;
		this.uri = url;
		this.handler = handler;
		this.params = params;
		this.reader = reader;
		this.contentType = "application/x-www-form-urlencoded";
		this.cacheable = isCacheable;
		this.async = isAsync;
	}
	
	private boolean hasRetriesLeft() {
		return retriesLeft >= 0;
	}
	
	void deliver(ApiResponse result) {
		if (handler != null) {
			handler.post(result);
		}
	}
	
	protected abstract void onResult(Object transport);
	
	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}
	
	public void setFuture(Future future) {
		this.future = future;
	}
	
	public String getUrl() {
		return this.uri;
	}
	
	public HostPort getProxy() {
		return this.proxy;
	}
	
	public boolean hasProxy() {
		return this.proxy != null;
	}
	
	public String getRedirectUrl() {
		return this.redirectUrl;
	}
	
	public String getContentType() {
		return this.contentType;
	}
	
	List getParams() {
		return params;
	}
	
	ResponseParser getReader() {
		return reader;
	}
	
	boolean tryRetry() {
		boolean result = false;
		if (!cancelled && hasRetriesLeft()) {
			retriesLeft--;
			result = handler != null ? handler.shouldRetry() : true;
		}
		return result;
	}
	
	void scheduleRetry() {
		if (handler != null) {
			handler.post(new ApiResponse(ResultType.RETRY, retriesLeft, null, null));
		}
	}
	
	public HttpMethod getMethod() {
		return method;
	}
	
	public void setContentType(ContentType content) {
		switch (content) {
		case JSON:
			this.contentType = "application/json";
		break;
		
		case WEBFORM:
			this.contentType = "application/x-www-form-urlencoded";
		break;
		
		}
	}
	
	protected boolean isCacheable() {
		return cacheable;
	}
	
	public boolean isAsync() {
		return async;
	}
	
}
