/*
 * Mutable description of one HTTP call for HttpTask.request: url, parameter map, method code and
 * cache mode. A new spec defaults to GET with USE_CACHE_FIRST.
 */
package com.evtanix.sat.task.http;

import java.util.Map;

public final class RequestSpec {
	
	public String url;
	
	/**
	 * Keys and values are cast to String when the request is built.
	 */
	public Map params;
	
	public int method = RequestSpec.GET;
	
	public int cacheMode = RequestSpec.USE_CACHE_FIRST;
	
	public static final int GET = 101;
	
	public static final int POST = 102;
	
	public static final int USE_CACHE_FIRST = 201;
	
	public static final int USE_ONLINE_FIRST = 202;
	
	public static final int USE_CACHE_ONLY = 203;
	
	public static final int USE_FILE_CACHE_ONLY = 204;
	
	public RequestSpec(String url, Map params) {
		this.url = url;
		this.params = params;
	}

}
