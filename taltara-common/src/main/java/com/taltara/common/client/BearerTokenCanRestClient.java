/*
 * Extends CanRestClient so that every request is sent with a fixed bearer token given at
 * construction. An interceptor, appended to the inherited interceptor list, builds the
 * Authorization header from the token field each time a request executes.
 */
package com.taltara.common.client;

import java.io.IOException;
import java.util.List;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * CAN REST Client that automatically sets the "Authorization" header based on the provided bearer token.
 */
public class BearerTokenCanRestClient extends CanRestClient {

    /**
     * Protected and read at send time, so a subclass that changes it affects all later requests.
     */
    protected String bearerToken;

    public BearerTokenCanRestClient(String userAgent, String serverUrl, String bearerToken,
            ClientHttpRequestFactory requestFactory) {

        super(userAgent, serverUrl, requestFactory);
        List<ClientHttpRequestInterceptor> interceptors = super.getInterceptors();
        interceptors.add(new CanAuthInterceptor());
        super.setInterceptors(interceptors);
        // Assigned after the interceptor is registered, which works because the field is only read
        // when a request runs.
        this.bearerToken = bearerToken;
    }

    private class CanAuthInterceptor implements ClientHttpRequestInterceptor {

        @Override
        public ClientHttpResponse intercept(final HttpRequest request, final byte[] body,
                final ClientHttpRequestExecution execution) throws IOException {

            // set overwrites any Authorization value added earlier in the chain.
            request.getHeaders().set("Authorization", "Bearer " + bearerToken);
            return execution.execute(request, body);
        }
    }

    public String getBearerToken() {
        return bearerToken;
    }
}
