// Stand-in for xUtils 2's ResponseInfo (not served): the body of a successful reply.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/**
	 * Only result; xUtils also has statusCode.
	 */
	public T result;
}
