/*
 * Extends CanRestClient with one more interceptor, which sets the Authorization header to "Bearer
 * " followed by the stored token. The interceptor is appended after the base class's URL and retry
 * interceptors, so it runs later in the chain and on the first attempt works on the already
 * absolute request.
 */
package com.taltara.common.rest.client;

import java.io.IOException;
import java.util.List;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * CanRestTemplate with added Interceptor to automatically set "Authorization: Bearer [bearer]" REST header.
 *
 */
public class BearerTokenCanRestClient extends CanRestClient {
	
	/**
	 * Read by the interceptor at request time, so a new value applies to requests made after the
	 * change.
	 */
	protected String bearer;
	
	public BearerTokenCanRestClient(String userAgent, String serverUrl, String bearer, ClientHttpRequestFactory requestFactory) {
		super(userAgent, serverUrl, requestFactory);
		
		List<ClientHttpRequestInterceptor> interceptors = super.getInterceptors();
		interceptors.add(new CanAuthInterceptor());
		super.setInterceptors(interceptors);

		this.bearer = bearer;
	}


	private class CanAuthInterceptor implements ClientHttpRequestInterceptor {

		@Override
		public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
			request.getHeaders().set("Authorization", "Bearer " + bearer);
			return execution.execute(request, body);
		}
	}



}
