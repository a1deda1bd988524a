/*
 * A RestTemplate that accepts only relative URLs and sends them to one configured server. The
 * constructor parses the server URL, builds a User-Agent value and installs two interceptors in
 * order. The first rewrites each request to an absolute URI on that server and adds User-Agent and
 * request-id headers. The second resends the request when the server answers 429. Subclasses
 * append their own interceptors after these two.
 */
package com.taltara.common.rest.client;

import com.taltara.exception.CanRestClientException;
import com.taltara.exception.TooManyRequestsException;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URIBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.retry.backoff.ExponentialBackOffPolicy;
import org.springframework.retry.backoff.ExponentialRandomBackOffPolicy;
import org.springframework.retry.policy.SimpleRetryPolicy;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.web.client.RestTemplate;

/**
 * CanRestTemplate with following additional features:
 * * Customized UserAgent header for REST call that is helpful debugging.
 * * Inteceptor for translating relative URL requests to absolute URL requests
 * * Inteceptor for automatically translating (429) Too Many requests Response to TooManyRequestsException which is retried with exponential random back-off.
 *
 */
public class CanRestClient extends RestTemplate {
	
	static final Logger logger =  LoggerFactory.getLogger(CanRestClient.class);
	
	protected final String userAgent;
	protected final URI serverUri;

	public CanRestClient(String agentIdentifier, String serverUrl, ClientHttpRequestFactory requestFactory) {

		try {
			this.serverUri = new URI(serverUrl);
		} catch (URISyntaxException ex) {
			throw new CanRestClientException("Invalid server url=" + serverUrl + ". Expected value=schema://host:port (eg. https://server.example:443).");
		}

		// Uses the runtime class name, so a BearerTokenCanRestClient created with agent "billing"
		// sends "BearerTokenCanRestClient/billing".
		this.userAgent = this.getClass().getSimpleName() + "/" + agentIdentifier;
		
		List<ClientHttpRequestInterceptor> interceptors = super.getInterceptors();
		// Order matters: the URL rewrite comes first, so the retry interceptor resends the already
		// absolute request.
		interceptors.add(new AbsoluteUrlInterceptor());
		interceptors.add(new TooManyRequestsInterceptor());
		super.setInterceptors(interceptors);
		super.setRequestFactory(requestFactory);
	}

	public String getUserAgent() {
		return userAgent;
	}

	public URI getServerUri() {
		return serverUri;
	}
    
    /**
     * Returns the index of the first converter that is an instance of clazz, subclasses included,
     * or null when none matches.
     */
    protected <E> Integer getMessageConverterIndex(Class<? extends E> clazz) {
    	List<HttpMessageConverter<?>> converters = this.getMessageConverters();
    	for (int i=0; i<converters.size(); i++ ) {
    		if (clazz.isInstance(converters.get(i))) {
    			return i;
    		}
    	}
    	return null;
    }
    
    /**
     * Replaces a matching converter in place so it keeps its position in the lookup order. Only
     * when no converter of that class or a subclass exists is it appended at the end, where it is
     * tried last.
     */
    public void setMessageConverter(HttpMessageConverter<?> converter) {
    	Integer index = getMessageConverterIndex(converter.getClass());
    	if (index != null) {
    		this.getMessageConverters().set(index, converter);
    	}
    	else {
    		this.getMessageConverters().add(converter);
    	}
    }

	/**
	 * Transforms all relative URLs that are inputted to URL templates with serverUri host, schema, and port.
	 *
	 */
	protected class AbsoluteUrlInterceptor implements ClientHttpRequestInterceptor {
		
		@Override
		public ClientHttpResponse intercept(HttpRequest request, byte[] body,
				ClientHttpRequestExecution execution) throws IOException {
						
			// A relative URL such as /v1/items has no host and passes; any URL that already names
			// a host is rejected before anything is sent.
			if (request.getURI().getHost() != null) {
				throw new CanRestClientException("Caught REST API call with absolute URL. CanRestClient can be called only with relative URLs and the hostname is set by Client configuration. " +
						"Invalid url=" + request.getURI().toString());
			}
			if (!(request instanceof ClientHttpRequest)) {
				throw new CanRestClientException("ClientHttpRequest class type is expected by CanRestClient. Found type=" + request.getClass().getCanonicalName());
			}

			URI absoluteUri;
			try {
				absoluteUri = new URIBuilder(request.getURI()).setScheme(serverUri.getScheme()).setHost(serverUri.getHost()).setPort(serverUri.getPort()).build();
 			} catch (URISyntaxException ex) {
 	    		logger.error("Creating absolute CanRestClient URI failed.", ex);
 				throw new CanRestClientException("Creating absolute CanRestClient URI failed.");
 			}

			HttpRequest absoluteRequest = getRequestFactory().createRequest(absoluteUri, request.getMethod());
			// toSingleValueMap keeps only the first value of a multi-valued header; the next two
			// lines override any copied User-Agent or request id.
			absoluteRequest.getHeaders().setAll(request.getHeaders().toSingleValueMap());
			absoluteRequest.getHeaders().set("User-Agent", userAgent);
			// Taken from the logging MDC of the calling thread, so the server receives the same
			// request id this service logs under.
			absoluteRequest.getHeaders().set("X-CAN-REQUEST-ID", MDC.get("requestId"));
			return execution.execute(absoluteRequest, body);
		}
	}

	protected class TooManyRequestsInterceptor implements ClientHttpRequestInterceptor {
		RetryTemplate retryTemplate = retryTemplate();

		public TooManyRequestsInterceptor() {
		}

		private RetryTemplate retryTemplate() {
		    RetryTemplate template = new RetryTemplate();
		 
		    Map<Class<? extends Throwable>, Boolean> retryableExceptions = new HashMap<>();
		    retryableExceptions.put(TooManyRequestsException.class, true);
		    // Three attempts in total, and only TooManyRequestsException is retried; any other
		    // exception leaves at once.
		    SimpleRetryPolicy retryPolicy = new SimpleRetryPolicy(3, retryableExceptions);
		    template.setRetryPolicy(retryPolicy);
		    
		    // Each wait is the current interval times a random factor between 1 and 2.5, capped at
		    // 60 s. That gives about 1 to 2.5 s before the second attempt and 2.5 to 6.25 s before
		    // the third.
		    ExponentialBackOffPolicy backOffPolicy = new ExponentialRandomBackOffPolicy();
		    backOffPolicy.setInitialInterval(1000);
		    backOffPolicy.setMaxInterval(1000*60);
		    backOffPolicy.setMultiplier(2.5);
		    template.setBackOffPolicy(backOffPolicy);
		    return template;
		}

		@Override
		public ClientHttpResponse intercept(HttpRequest request,
				byte[] body, ClientHttpRequestExecution execution)
				throws IOException {

			return retryTemplate.execute(context -> executeTry(request, body, execution));

		}

		public ClientHttpResponse executeTry(HttpRequest request,
				byte[] body, ClientHttpRequestExecution execution)
				throws IOException {

			ClientHttpResponse resp = execution.execute(request, body);
			if (resp.getStatusCode().equals(HttpStatus.TOO_MANY_REQUESTS)) {
				// Closed before throwing so the 429 response does not hold its pooled connection
				// during the back-off. After the third 429 the exception reaches the caller.
				resp.close();
				throw new TooManyRequestsException("Request " + request.getMethod() + " " + request.getURI().toString() + " has ended up with status code 429 Too many requests. Retrying failed.");
			}
			return resp;
		}
	}

}
