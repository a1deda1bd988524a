/*
 * Extends CanRestClient so that each outgoing request carries the caller's own access token. An
 * interceptor, appended at construction, runs per request, reads the authentication from the
 * current Spring Security context and, when it is a JWT token, sends its raw value as a bearer
 * Authorization header. Because the lookup happens at send time, one client instance can serve
 * different authenticated users.
 */
package com.taltara.common.client;

import java.io.IOException;
import java.util.List;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;

/**
 * CAN REST Client that automatically sets the "Authorization" header based on the access token provided by the
 * authenticated user.
 */
public class AuthnCanRestClient extends CanRestClient {

    public AuthnCanRestClient(String agentIdentifier, String serverUri, ClientHttpRequestFactory requestFactory) {
        super(agentIdentifier, serverUri, requestFactory);
        // The new interceptor goes after any the superclass already registered, and the list is
        // set back so the client uses it.
        List<ClientHttpRequestInterceptor> interceptors = super.getInterceptors();
        interceptors.add(new CanAuthInterceptor());
        super.setInterceptors(interceptors);
    }

    private class CanAuthInterceptor implements ClientHttpRequestInterceptor {

        @Override
        public ClientHttpResponse intercept(final HttpRequest request, final byte[] body,
                final ClientHttpRequestExecution execution) throws IOException {

            Authentication auth = SecurityContextHolder.getContext().getAuthentication();
            // With no authentication, or one that is not a JWT, the request passes through without
            // an added header.
            if (auth != null && auth instanceof JwtAuthenticationToken) {
                // set replaces any Authorization value already on the request.
                request.getHeaders().set("Authorization", "Bearer " + ((JwtAuthenticationToken) auth).getToken().getTokenValue());
            }
            return execution.execute(request, body);
        }
    }
}
