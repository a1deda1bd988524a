/*
 * Drives the client classes against a RecordingPeer, then checks what reached the peer and how
 * failures are reported. One Spring context built from CanHttpClientConfiguration supplies a
 * request factory shared by every client in the class. Each test gets a fresh peer and a
 * BearerTokenCanRestClient aimed at its URL. The tests cover the headers sent, edits to the
 * converter list, decoding of error bodies into CanRestClientException, refused URLs, repeated 429
 * answers, and a token taken from the security context.
 */
package com.taltara.common.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taltara.common.RecordingPeer;
import com.taltara.common.exception.CanRestClientException;
import com.taltara.common.exception.TooManyRequestsException;

import java.util.Map;

import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.converter.ObjectToStringHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;

class CanRestClientTest {

    /**
     * Static, so one HTTP client configuration and its connection pool serve all tests; the retry
     * test checks the pool's lease count afterwards.
     */
    private static final AnnotationConfigApplicationContext httpContext =
            new AnnotationConfigApplicationContext(CanHttpClientConfiguration.class);
    private static final ClientHttpRequestFactory requestFactory = httpContext.getBean(ClientHttpRequestFactory.class);
    private RecordingPeer peer;
    private BearerTokenCanRestClient client;

    @BeforeEach
    void startPeer() throws Exception {
        peer = new RecordingPeer();
        // The server URL ends with a slash and the paths start with one, yet the peer sees
        // /rest/items/42, so the two are joined without a doubled slash.
        client = new BearerTokenCanRestClient("agent", peer.url() + "/", "token-1", requestFactory);
    }

    @AfterEach
    void stopPeer() {
        peer.close();
        // MDC is thread-local; clearing it keeps request-1 from reaching later tests on the same
        // thread.
        MDC.clear();
    }

    @Test
    void relativeCallsReachTheServerWithTheClientHeaders() {
        // The MDC value under requestId is expected back as the X-CAN-REQUEST-ID header.
        MDC.put("requestId", "request-1");

        client.getForObject("/rest/items/{id}", String.class, "42");
        client.postForObject("/rest/items", Map.of("name", "x"), String.class);

        var get = peer.requests.get(0);
        assertEquals("GET /rest/items/42", get.method() + " " + get.uri());
        assertEquals("BearerTokenCanRestClient/agent", get.headers().getFirst("User-Agent"));
        assertEquals("application/json", get.headers().getFirst("Accept"));
        assertEquals("Bearer token-1", get.headers().getFirst("Authorization"));
        assertEquals("request-1", get.headers().getFirst("X-CAN-REQUEST-ID"));
        // The strict JSON validation header is absent on the GET but "true" on the POST, which
        // carries a body.
        assertNull(get.headers().getFirst("X-CAN-STRICT-JSON-VALIDATION"));
        assertEquals("true", peer.requests.get(1).headers().getFirst("X-CAN-STRICT-JSON-VALIDATION"));
    }

    @Test
    void setMessageConverterReplacesSameClassInPlaceAndAppendsNewClassLast() {
        var converters = client.getMessageConverters();
        // Index of the existing String converter, where a new instance of the same class must
        // land.
        int index = client.getMessageConverterIndex(StringHttpMessageConverter.class);
        int size = converters.size();
        var replacement = new StringHttpMessageConverter();
        var added = new ObjectToStringHttpMessageConverter(new DefaultConversionService());

        client.setMessageConverter(replacement);
        client.setMessageConverter(added);

        // For the same class, the entry at index is swapped and the size is unchanged. For a new
        // class, the entry is appended at the old size, the end of the list.
        assertSame(replacement, converters.get(index));
        assertEquals(size + 1, converters.size());
        assertSame(added, converters.get(size));
    }

    @Test
    void errorResponsesBecomeCanRestClientExceptions() {
        // The JSON error body maps field by field: status, code, message, content, and the
        // exception class name that isCausedByExceptionType matches.
        peer.answer(409, "{\"status\":409,\"code\":7,\"message\":\"conflict\",\"content\":{\"id\":\"x\"},"
                + "\"exception\":\"java.lang.IllegalStateException\"}");
        var ex = assertThrows(CanRestClientException.class, () -> client.getForObject("/rest/items", String.class));
        assertEquals(HttpStatus.CONFLICT, ex.getStatus());
        assertEquals(7, ex.getErrorCode());
        assertEquals("conflict", ex.getMessage());
        assertEquals("x", ex.getContent().get("id").asText());
        assertTrue(ex.isCausedByExceptionType(IllegalStateException.class));

        // A body that is not JSON still raises, with the raw body quoted in the message.
        peer.answer(500, "not json");
        ex = assertThrows(CanRestClientException.class, () -> client.getForObject("/rest/items", String.class));
        assertEquals("Failed to parse responseBody=not json", ex.getMessage());

        // An empty body yields no message but keeps the response status.
        peer.answer(404, "");
        ex = assertThrows(CanRestClientException.class, () -> client.getForObject("/rest/items", String.class));
        assertEquals(HttpStatus.NOT_FOUND, ex.getStatus());
        assertNull(ex.getMessage());
    }

    @Test
    void absoluteUrlsAndServerUrlsWithPathOrWithoutSchemeAreRefused() {
        // A full URL is refused before any request is made, so the peer records nothing.
        var ex = assertThrows(CanRestClientException.class, () -> client.getForObject(peer.url() + "/rest", String.class));
        assertTrue(ex.getMessage().startsWith("Caught REST API call with absolute URL."));
        assertTrue(peer.requests.isEmpty());

        // Server URLs are checked when the client is built; a URL carrying a path and one without
        // a scheme both throw.
        assertThrows(CanRestClientException.class, () -> new CanRestClient("agent", "http://localhost/api", requestFactory));
        assertThrows(CanRestClientException.class, () -> new CanRestClient("agent", "localhost:8080", requestFactory));
    }

    @Test
    void tooManyRequestsIsTriedThreeTimesThenReported() {
        // Every answer is 429, so each attempt fails the same way.
        peer.answer(429, "{}");

        var ex = assertThrows(CanRestClientException.class, () -> client.getForObject("/rest/items", String.class));

        // Three requests reached the peer, and the final error still carries 429, with this
        // package's TooManyRequestsException as its cause.
        assertEquals(3, peer.requests.size());
        assertEquals(HttpStatus.TOO_MANY_REQUESTS, ex.getStatus());
        assertTrue(ex.isCausedByExceptionType(TooManyRequestsException.class));
        // Zero leased connections shows each failed attempt gave its connection back to the shared
        // pool.
        assertEquals(0, httpContext.getBean(PoolingHttpClientConnectionManager.class).getTotalStats().getLeased());
    }

    @Test
    void authnClientSendsTheTokenOfTheAuthenticatedJwt() {
        var authnClient = new AuthnCanRestClient("agent", peer.url(), requestFactory);
        // Made with no authentication in the security context, so this request is expected to have
        // no Authorization header.
        authnClient.getForObject("/rest/items", String.class);

        var jwt = Jwt.withTokenValue("jwt-1").header("alg", "none").claim("sub", "user").build();
        // SecurityContextHolder is thread-local by default; the finally block clears it so later
        // tests run unauthenticated.
        SecurityContextHolder.getContext().setAuthentication(new JwtAuthenticationToken(jwt));
        try {
            authnClient.getForObject("/rest/items", String.class);
        } finally {
            SecurityContextHolder.clearContext();
        }

        assertNull(peer.requests.get(0).headers().getFirst("Authorization"));
        // The second call sends the JWT's token value as a Bearer token.
        assertEquals("Bearer jwt-1", peer.requests.get(1).headers().getFirst("Authorization"));
    }
}
