package com.taltara.common.rest.client;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * CanRestClient with Clever Auth ready.
 * 
 * The basic functionality is that from Spring Security context authentication field the Credentials are 
 * extracted and are used to fill Athorization field of HttpHeaders, which then is used in REST API 
 * communications. Athorization header in this case must match whatever present in Spring Security Authentication Credentials 
 * (ie. bearer [token] or basic [basic-auth-string])
 */
public class AuthnCanRestClient extends CanRestClient {
	
	private final ObjectMapper mapper = new ObjectMapper();

	public AuthnCanRestClient(String agentIdentifier, String serverUri, ClientHttpRequestFactory requestFactory) {
		super(agentIdentifier, serverUri, requestFactory);

		// Appended after the interceptors added by CanRestClient, so the header is set on the
		// request after the absolute URL rewrite has copied headers.
		List<ClientHttpRequestInterceptor> interceptors = super.getInterceptors();
		interceptors.add(new CanAuthInterceptor());
		super.setInterceptors(interceptors);
	}

	private class CanAuthInterceptor implements ClientHttpRequestInterceptor {

		@Override
		public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
			Authentication auth = SecurityContextHolder.getContext().getAuthentication();
			// With no authentication in the security context the request goes out without an
			// Authorization header rather than failing.
			if (auth != null) {
				// Credentials are copied verbatim, so they must already carry the scheme prefix
				// such as "Bearer ..."; a null credential would throw here.
				request.getHeaders().set("Authorization", auth.getCredentials().toString());
			}
			return execution.execute(request, body);
		}

	}


}
