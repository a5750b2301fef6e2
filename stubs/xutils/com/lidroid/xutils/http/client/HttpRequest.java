// Stand-in for xUtils 2's HttpRequest (not served): only the method names are used.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * Only POST; xUtils also has GET and others.
		 */
		POST
	}
}
