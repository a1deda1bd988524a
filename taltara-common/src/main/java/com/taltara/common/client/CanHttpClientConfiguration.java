/*
 * Builds the Apache HTTP clients behind Spring's REST request factories. Both clients take the
 * same pooled connection manager bean, so they share its limit of 100 connections and its
 * idle-connection check. The primary client keeps a small in-memory response cache, while the
 * second is built with a cache limit of zero entries. Each client is then wrapped in its own
 * request factory: the primary one is injected wherever no qualifier is given, and the other is
 * chosen by name.
 */
package com.taltara.common.client;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.cache.CacheConfig;
import org.apache.http.impl.client.cache.CachingHttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

@Configuration
public class CanHttpClientConfiguration {
  @Bean
  @Primary
  public CloseableHttpClient httpClient(HttpClientConnectionManager connManager) {
    // Holds at most 100 responses, each with a body of up to 200000 bytes; a non-shared cache acts
    // as a private cache, so responses marked private may also be stored.
    CacheConfig cacheConfig =
        CacheConfig.custom()
            .setMaxCacheEntries(100)
            .setMaxObjectSize(200000)
            .setSharedCache(false)
            .build();

    // 35 * 1000 = 35000 ms, so a connection attempt or a wait for data that takes longer than 35
    // seconds fails.
    RequestConfig requestConfig =
        RequestConfig.custom()
            .setConnectTimeout(35 * 1000)
            .setSocketTimeout(35 * 1000)
            .build();

    // The connection manager is the shared pooling bean below, not one owned by this client.
    return CachingHttpClients.custom()
        .setCacheConfig(cacheConfig)
        .setDefaultRequestConfig(requestConfig)
        .setConnectionManager(connManager)
        .build();
  }

  @Bean
  @Qualifier("nonCachingHttpClient")
  public CloseableHttpClient nonCachingHttpClient(HttpClientConnectionManager connManager) {
    CacheConfig cacheConfig =
            CacheConfig.custom()
                    .setMaxCacheEntries(0)
                    .setSharedCache(false)
                    .build();

    RequestConfig requestConfig =
            RequestConfig.custom()
                    .setConnectTimeout(35 * 1000)
                    .setSocketTimeout(35 * 1000)
                    .build();

    return CachingHttpClients.custom()
            .setCacheConfig(cacheConfig)
            .setDefaultRequestConfig(requestConfig)
            .setConnectionManager(connManager)
            .build();
  }

  @Bean
  public PoolingHttpClientConnectionManager httpClientConnectionManager() {
    PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager();
    // Per-route limit equals the total, so calls to a single host can use the whole pool of 100.
    connManager.setMaxTotal(100);
    connManager.setDefaultMaxPerRoute(100);
    // Check the health of connections that have been idle for a while before reusing them
    connManager.setValidateAfterInactivity(5 * 1000);

    return connManager;
  }

  /**
   * The parameter has no qualifier, so Spring resolves it to the primary caching client.
   */
  @Bean
  @Primary
  public ClientHttpRequestFactory clientHttpRequestFactory(CloseableHttpClient httpClient) {
    return new HttpComponentsClientHttpRequestFactory(httpClient);
  }

  @Bean
  @Autowired
  @Qualifier("nonCachingHttpClientRequestFactory")
  public ClientHttpRequestFactory nonCachingClientHttpRequestFactory(@Qualifier("nonCachingHttpClient") CloseableHttpClient httpClient) {
    return new HttpComponentsClientHttpRequestFactory(httpClient);
  }
}
