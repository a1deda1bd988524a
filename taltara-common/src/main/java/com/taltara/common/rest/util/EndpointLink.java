package com.taltara.common.rest.util;

import org.springframework.web.util.UriTemplate;

// URI template of an endpoint together with its link relation.
public class EndpointLink {
	/**
	 * Fields are package-private so UriTool reads them directly; the no-argument constructor
	 * leaves both null.
	 */
	UriTemplate template;
	String rel;
	
	public EndpointLink() {
	}
	
	public EndpointLink(String templatePattern, String rel) {
		this.template = new UriTemplate(templatePattern);
		this.rel = rel;
	}
	
	public EndpointLink(UriTemplate template, String rel) {
		this.template = template;
		this.rel = rel;
	}
}
