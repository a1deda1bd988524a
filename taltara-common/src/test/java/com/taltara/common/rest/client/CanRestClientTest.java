/*
 * Tests the com.taltara.exception-based client classes against a RecordingPeer, using a request
 * factory from a shared Spring context. It checks the path and headers of a plain call, three
 * tries on 429 ending in com.taltara.exception.TooManyRequestsException, and an Authorization
 * header taken from the security context's credentials.
 */
package com.taltara.common.rest.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.taltara.common.RecordingPeer;
import com.taltara.exception.TooManyRequestsException;

import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

class CanRestClientTest {

    private static final AnnotationConfigApplicationContext httpContext =
            new AnnotationConfigApplicationContext(CanHttpClientConfiguration.class);
    private static final ClientHttpRequestFactory requestFactory = httpContext.getBean(ClientHttpRequestFactory.class);
    private RecordingPeer peer;

    @BeforeEach
    void startPeer() throws Exception {
        peer = new RecordingPeer();
    }

    @AfterEach
    void stopPeer() {
        peer.close();
    }

    @Test
    void bearerClientReachesTheServerPathWithItsHeaders() {
        // The server URL has no trailing slash here, and the path keeps its leading one.
        new BearerTokenCanRestClient("agent", peer.url(), "token-1", requestFactory)
                .getForObject("/rest/items/{id}", String.class, "42");

        var request = peer.requests.get(0);
        assertEquals("/rest/items/42", request.uri());
        assertEquals("BearerTokenCanRestClient/agent", request.headers().getFirst("User-Agent"));
        assertEquals("Bearer token-1", request.headers().getFirst("Authorization"));
    }

    @Test
    void tooManyRequestsEndsInTooManyRequestsExceptionAfterThreeTries() {
        // Every answer is 429, so each try fails alike.
        peer.answer(429, "{}");
        var client = new BearerTokenCanRestClient("agent", peer.url(), "token-1", requestFactory);

        // Here the 429 surfaces as this TooManyRequestsException itself, not as a
        // CanRestClientException.
        assertThrows(TooManyRequestsException.class, () -> client.getForObject("/rest/items", String.class));
        assertEquals(3, peer.requests.size());
        // No connection stays leased from the pool after the three failed tries.
        assertEquals(0, httpContext.getBean(PoolingHttpClientConnectionManager.class).getTotalStats().getLeased());
    }

    @Test
    void authnClientCopiesTheCredentialsIntoAuthorization() {
        // The credentials string is sent unchanged as the Authorization header; clearing the
        // context in finally keeps it from reaching other tests.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("user", "Basic dTpw"));
        try {
            new AuthnCanRestClient("agent", peer.url(), requestFactory).getForObject("/rest/items", String.class);
        } finally {
            SecurityContextHolder.clearContext();
        }

        assertEquals("Basic dTpw", peer.requests.get(0).headers().getFirst("Authorization"));
    }
}
