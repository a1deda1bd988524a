/*
 * Converts between resource ids and REST URIs using the endpoint maps reached through IEndpoint.
 * It also wraps a URI and its relation in a HATEOAS Link and generates random ids.
 */
package com.taltara.common.rest.util;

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
     *
     * @param url http://www.host.example/folder/4stjh6kla
     * @return 4stjh6kla
     */
    public static String uri2id(String url) {
        // The greedy .* stops at the last slash before a segment; e.g. .../folder/4stjh6kla?x=1
        // captures 4stjh6kla and drops the query.
        return url.replaceFirst(".*/([^/?]+).*", "$1");
    }
    
    public static String id2uri(IEndpoint endpoint, String id) {
    	Assert.hasLength(id);
    	return getEndpointMap(endpoint).get(endpoint).template.expand(id).toString();
    }

    public static String id2uri(IEndpoint endpoint, String ... pathVariables) {
    	Assert.notNull(pathVariables);
    	return getEndpointMap(endpoint).get(endpoint).template.expand(pathVariables).toString();
    }
    
    public static Link id2uriLink(IEndpoint endpoint, String id) {
    	return new Link(id2uri(endpoint, id), getEndpointMap(endpoint).get(endpoint).rel);
    }
    
    private static Map<IEndpoint, EndpointLink> getEndpointMap(IEndpoint endpoint) {
    	return IEndpoint.getEndpointMap(endpoint);
    }

    public static String randomId() {
        // Draws 130 random bits, writes them in base 32 (digits 0-9 and a-v) and keeps the first
        // 16 characters; it retries until the first character is a letter.
        String randomStr = new BigInteger(130, random).toString(32).substring(0, 16);
        if (!letterPattern.matcher(randomStr).matches()) {
            return randomId();
        }
        return randomStr;
    }

}
