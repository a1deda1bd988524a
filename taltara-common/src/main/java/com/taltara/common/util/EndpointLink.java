/*
 * Pairs a URI template with a rel value; the fields are package-private and are set only by the
 * constructors.
 */
package com.taltara.common.util;

import org.springframework.hateoas.UriTemplate;

public class EndpointLink {
    UriTemplate template;
    String rel;

    public EndpointLink(){}

    /**
     * The pattern is parsed through UriTemplate.of.
     */
    public EndpointLink(String templatePattern, String rel) {
        this.template = UriTemplate.of(templatePattern);
        this.rel = rel;
    }

    public EndpointLink(UriTemplate template, String rel) {
        this.template = template;
        this.rel = rel;
    }
}
