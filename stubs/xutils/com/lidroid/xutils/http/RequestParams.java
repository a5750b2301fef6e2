// Stand-in for xUtils 2's RequestParams (not served): the body parameters of a form post.
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> bodyParams = new ArrayList<String[]>();

	/**
	 * Only text pairs in this stub; xUtils 2 also accepts file parameters.
	 */
	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public String toFormBody() {
		StringBuilder sb = new StringBuilder();
		for (String[] p : bodyParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], StandardCharsets.UTF_8)).append('=')
					.append(p[1] == null ? "" : URLEncoder.encode(p[1], StandardCharsets.UTF_8));
		}
		return sb.toString();
	}
}
