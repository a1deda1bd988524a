package com.taltara.common.util;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;
import java.util.regex.Pattern;

import org.springframework.hateoas.Link;
import org.springframework.util.Assert;

public class UriTool {
    private static final SecureRandom random = new SecureRandom();
    private static final Pattern letterPattern = Pattern.compile("[a-z].*");

    /**
     * Extract id from uri
     *
     * @param url the uri
     * @return the last path segment of the uri, without query
     */
    public static String uri2id(String url) {
        return url.replaceFirst(".*/([^/?]+).*", "$1");
    }

    /**
     * Only this single-id form rejects a null or empty id up front.
     */
    public static String id2uri(IEndpoint endpoint, String id) {
        Assert.hasLength(id, "id is null or empty");
        return getEndpointMap(endpoint).get(endpoint).template.expand(id).toString();
    }

    /**
     * Convert path variables to the URI of the given endpoint
     *
     * @param endpoint the endpoint whose template is expanded
     * @param pathVariables values of the template variables, in order
     * @return the expanded URI
     */
    public static String id2uri(IEndpoint endpoint, String... pathVariables) {
        Assert.notNull(pathVariables, "pathVariables are null");
        return getEndpointMap(endpoint).get(endpoint).template.expand(pathVariables).toString();
    }

    public static Link id2uriLink(IEndpoint endpoint, String id) {
        // The link's rel comes from the same endpoint entry as its URI template.
        return Link.of(id2uri(endpoint, id), getEndpointMap(endpoint).get(endpoint).rel);
    }

    private static Map<IEndpoint, EndpointLink> getEndpointMap(IEndpoint endpoint) {
        return IEndpoint.getEndpointMap(endpoint);
    }

    public static String randomId() {
        // regenerate until the id starts with a letter
        String randomStr = new BigInteger(130, random).toString(32).substring(0, 16);
        if (!letterPattern.matcher(randomStr).matches()) {
            return randomId();
        }
        return randomStr;
    }
}
