/*
 * Builds a RestTemplate that talks to one fixed server: callers pass relative URLs and the client
 * fills in scheme, host and port. Two interceptors are added in the constructor, in this order:
 * the first rejects absolute URLs, rewrites the URL and sets the User-Agent, Accept and request-id
 * headers, and the second retries when the server answers 429. The doExecute override catches
 * failures from the template and the interceptors and turns them into CanRestClientException,
 * parsing the response body as an error map when one is present. The server URI is validated once
 * at construction and then read by the URL interceptor on every call.
 */
package com.taltara.common.client;

import com.taltara.common.exception.CanRestClientException;
import com.taltara.common.exception.CleverMapsException;
import com.taltara.common.exception.TooManyRequestsException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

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
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;
import org.springframework.retry.backoff.ExponentialBackOffPolicy;
import org.springframework.retry.backoff.ExponentialRandomBackOffPolicy;
import org.springframework.retry.policy.SimpleRetryPolicy;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

public class CanRestClient extends RestTemplate {
  /**
   * Logs each failure before it is rethrown as CanRestClientException.
   */
  final Logger myLogger = LoggerFactory.getLogger(CanRestClient.class);
  /**
   * Parses error response bodies into a string-keyed map in doExecute.
   */
  protected final ObjectMapper objectMapper = new ObjectMapper();
  protected final String userAgent;
  /**
   * Scheme, host and port only; constructUri rejects any path other than "/".
   */
  protected final URI serverUri;

  /**
   * Creates a client bound to the given server. The agent name is appended to the User-Agent
   * header and is useful for tracking calls from specific clients. Requests are sent with an
   * Accept header of application/json.
   *
   * @param agentName Custom name of the client used to make API calls. It is recommended to use
   *     the name of your client app or something meaningful that will help identify your calls.
   * @param serverUrl REST API server in the form schema://host:port.
   * @param requestFactory Factory used to create the HTTP requests.
   */
  public CanRestClient(String agentName, String serverUrl, ClientHttpRequestFactory requestFactory) {
    // Validation runs first, so a bad server URL makes construction fail before any interceptor is
    // set up.
    this.serverUri = constructUri(serverUrl);
    // Uses the runtime class name, so a subclass gets its own prefix; for example an agent name of
    // "app" on this class gives "CanRestClient/app".
    this.userAgent = getClass().getSimpleName() + "/" + agentName;
    // Adds to the existing list rather than replacing it, so interceptors already on the template
    // stay and run before these two.
    List<ClientHttpRequestInterceptor> interceptors = super.getInterceptors();
    interceptors.add(new AbsoluteUrlInterceptor());
    interceptors.add(new TooManyRequestsInterceptor());
    super.setInterceptors(interceptors);
    // RestTemplate wraps this factory so the interceptors above run on every request it creates.
    super.setRequestFactory(requestFactory);
  }

  public URI constructUri(String url) throws CanRestClientException {
    // Validate server URI
    try {
      // fromHttpUrl throws IllegalArgumentException for input that is not an http or https URL,
      // which the catch below reports as an invalid URL.
      UriComponents components = UriComponentsBuilder.fromHttpUrl(url).build();
      String path = components.getPath();
      if (path != null && path.length() > 0) {
        if (!path.equals("/")) {
          throw new CanRestClientException(
              "Invalid server URL="
                  + url
                  + ". "
                  + "No additional path allowed after " + "the hostname.");
        }

        // If path is '/', call again the builder so that '/' is removed. It's ugly, but no other
        // way of
        // building URI exists in Spring framework

        url = url.substring(0, url.length() - 1);
        components = UriComponentsBuilder.fromHttpUrl(url).build();
      }

      return components.toUri();
    } catch (IllegalArgumentException ex) {
      throw new CanRestClientException(
          "Invalid server URL="
              + url
              + ". Expected "
              + "value=schema://host:port (e.g. https://api.example:443).");
    }
  }

  public String getUserAgent() {
    return this.userAgent;
  }

  public URI getServerUri() {
    return this.serverUri;
  }

  /**
   * Returns the index of the first converter that is an instance of the given class, so subclasses
   * match too, or null when none matches.
   */
  protected <E> Integer getMessageConverterIndex(Class<? extends E> clazz) {
    List<HttpMessageConverter<?>> converters = this.getMessageConverters();

    for (int i = 0; i < converters.size(); ++i) {
      if (clazz.isInstance(converters.get(i))) {
        return i;
      }
    }

    return null;
  }

  /**
   * An existing converter of the same class is replaced in its slot, keeping its place in the
   * order the template tries converters; a new type is appended and so is tried last.
   */
  public void setMessageConverter(HttpMessageConverter<?> converter) {
    Integer index = getMessageConverterIndex(converter.getClass());
    if (index != null) {
      getMessageConverters().set(index, converter);
    } else {
      getMessageConverters().add(converter);
    }
  }

  /**
   * Executes the request with normal behavior, but it captures HTTP and client errors and reports
   * them as CanRestClientException.
   */
  @Override
  @Nullable
  protected <T> T doExecute(
      @NonNull URI uri,
      @Nullable HttpMethod method,
      @Nullable RequestCallback requestCallback,
      @Nullable ResponseExtractor<T> responseExtractor)
      throws CanRestClientException {
    try {
      return super.doExecute(uri, method, requestCallback, responseExtractor);
    } catch (HttpStatusCodeException ex) {
      // A response with a body is parsed as a JSON object so the server's own error fields reach
      // the caller; an empty body gives only the status code.
      if (StringUtils.hasText(ex.getResponseBodyAsString())) {
        try {
          // Try to map to Can error format and throw CanRestClientException
          Map<String, Object> responseBody =
              this.objectMapper.readValue(
                  ex.getResponseBodyAsString(), new TypeReference<Map<String, Object>>() {});
          throw new CanRestClientException(responseBody);
        } catch (JsonProcessingException jsonProcessingEx) {
          // A body that is not JSON, such as an HTML error page, is logged and reported only as a
          // message, and the status code is dropped.
          String errorMessage = "Failed to parse responseBody=" + ex.getResponseBodyAsString();
          myLogger.warn(errorMessage, jsonProcessingEx);

          throw new CanRestClientException(
              new com.taltara.common.exception.Error().withMessage(errorMessage));
        }
      }

      throw new CanRestClientException(
          new com.taltara.common.exception.Error().withStatus(ex.getStatusCode()));
    } catch (CleverMapsException ex) {
      // Always wrap CleverMapsException
      myLogger.warn(ex.getMessage(), ex);
      throw new CanRestClientException(ex.getError(), ex);
    } catch (ResourceAccessException ex) {
      myLogger.warn(ex.getMessage(), ex);
      // Covers I/O failures such as timeouts or refused connections; the cause is logged but not
      // attached to the thrown exception.
      throw new CanRestClientException(
          new com.taltara.common.exception.Error()
              .withMessage("Failed to access resource while executing client" + "request."));
    } catch (RestClientException ex) {
      myLogger.warn(ex.getMessage(), ex);
      throw new CanRestClientException(
          new com.taltara.common.exception.Error().withStatus(null).withMessage(ex.getMessage()), ex);
    } catch (Exception ex) {
      // Anything else is reduced to a generic message, so the log is the only place the cause
      // appears.
      String errorMessage = "Unknown error occurred.";

      myLogger.warn(errorMessage, ex);
      throw new CanRestClientException(
          new com.taltara.common.exception.Error().withMessage("Unknown error occurred."));
    }
  }

  /**
   * Runs first in the interceptor chain, so requests reach the retry interceptor with the server's
   * address and headers already set.
   */
  protected class AbsoluteUrlInterceptor implements ClientHttpRequestInterceptor {
    public ClientHttpResponse intercept(
        HttpRequest req, byte[] reqBody, ClientHttpRequestExecution reqExecution)
        throws IOException {
      // If hostname is set, we have an absolute url and this is wrong
      if (req.getURI().getHost() != null) {
        throw new CanRestClientException(
            "Caught REST API call with absolute URL. "
                + "CanRestClient can be called only with relative URLs and the hostname is set by "
                + "Client configuration. Invalid url="
                + req.getURI());
      }

      if (!(req instanceof ClientHttpRequest)) {
        throw new CanRestClientException(
            "ClientHttpRequest class type is expected by CanRestClient." + " Found type="
                + req.getClass().getCanonicalName());
      }

      // Create new request that utilizes the configured, absolute URL
      ClientHttpRequest absoluteReq;
      URI absoluteUrl;

      try {
        absoluteUrl =
            new URIBuilder(req.getURI())
                .setScheme(CanRestClient.this.serverUri.getScheme())
                .setHost(CanRestClient.this.serverUri.getHost())
                .setPort(CanRestClient.this.serverUri.getPort())
                .build();
      } catch (URISyntaxException ex) {
        myLogger.error("Creating absolute CanRestClient URI failed.", ex);

        throw new CanRestClientException("Creating absolute CanRestClient URI failed.");
      }

      // Copy headers
      absoluteReq =
          CanRestClient.this.getRequestFactory().createRequest(absoluteUrl, req.getMethod());
      // toSingleValueMap keeps only the first value of each header name, so repeated values are
      // not copied.
      absoluteReq.getHeaders().setAll(req.getHeaders().toSingleValueMap());

      // Set / override our custom headers
      absoluteReq.getHeaders().set("User-Agent", CanRestClient.this.userAgent);
      absoluteReq.getHeaders().set("Accept", "application/json");
      // Taken from the calling thread's logging MDC, so the request id follows the current request
      // only if it was put there on this thread.
      absoluteReq.getHeaders().set("X-CAN-REQUEST-ID",  MDC.get("requestId"));

      // Only POST and PUT, the methods that carry a body, get this header.
      if(HttpMethod.POST.equals(req.getMethod()) || HttpMethod.PUT.equals(req.getMethod())) {
        absoluteReq.getHeaders().set("X-CAN-STRICT-JSON-VALIDATION", "true");
      }

      // The rewritten request goes on down the chain in place of the original.
      return reqExecution.execute(absoluteReq, reqBody);
    }
  }

  protected class TooManyRequestsInterceptor implements ClientHttpRequestInterceptor {
    /**
     * Built once per interceptor, that is once per client, and reused for every request.
     */
    RetryTemplate retryTemplate = retryTemplate();

    public TooManyRequestsInterceptor() {
    }

    private RetryTemplate retryTemplate() {
      RetryTemplate retryTemplate = new RetryTemplate();

      Map<Class<? extends Throwable>, Boolean> retryableExceptions = new HashMap<>();
      retryableExceptions.put(TooManyRequestsException.class, true);
      // Allows three attempts in total, the first call included, and retries only on
      // TooManyRequestsException; any other exception ends the loop at once.
      SimpleRetryPolicy retryPolicy = new SimpleRetryPolicy(3, retryableExceptions);
      retryTemplate.setRetryPolicy(retryPolicy);

      // Waits start at 1 s and grow by a factor of 2.5 up to a 60 s cap, with random jitter; three
      // attempts mean at most two waits, nominally 1 s then 2.5 s, so the cap is never reached.
      ExponentialBackOffPolicy backOffPolicy = new ExponentialRandomBackOffPolicy();
      backOffPolicy.setInitialInterval(1 * 1000L); // 1 sec
      backOffPolicy.setMaxInterval(60 * 1000L); // 1 min
      backOffPolicy.setMultiplier(2.5);
      retryTemplate.setBackOffPolicy(backOffPolicy);

      return retryTemplate;
    }

    public ClientHttpResponse intercept(
            HttpRequest req, byte[] reqBody, ClientHttpRequestExecution reqExecution)
            throws IOException {
      // Each attempt runs executeTry; when the third attempt also gets 429, the template rethrows
      // its TooManyRequestsException to the caller.
      return retryTemplate.execute(ctx -> executeTry(req, reqBody, reqExecution));
    }

    public ClientHttpResponse executeTry(
            HttpRequest req, byte[] reqBody, ClientHttpRequestExecution reqExecution)
            throws IOException {
      ClientHttpResponse resp = reqExecution.execute(req, reqBody);
      // The 429 response is closed before the exception is thrown; after the last attempt the
      // exception goes to the caller.
      if (resp.getStatusCode().equals(HttpStatus.TOO_MANY_REQUESTS)) {
        resp.close();
        throw new TooManyRequestsException(
                "Request " + req.getMethod() + " " + req.getURI() + " has ended up with status code 429 Too many requests. Retrying failed.");
      }
      // Any status other than 429, errors included, goes back unchanged for the template to
      // handle.
      return resp;
    }
  }
}
