/*
 * Builds the Apache HttpClient stack behind CanRestClient. One pooled connection manager is shared
 * by two clients: a caching one marked primary, and one whose cache holds no entries. Each client
 * is wrapped in a Spring request factory. Unqualified injection of a client or factory gets the
 * caching variant, and the non-caching pair is reached through its qualifier names. Both clients
 * use 30 second connect and socket timeouts.
 */
package com.taltara.common.rest.client;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.cache.CacheConfig;
import org.apache.http.impl.client.cache.CachingHttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

/**
 * Configuration of the pooled HTTP clients (caching and non caching) and the request factories
 * built on them, to be used by CanRestClient.
 */
@Configuration
public class CanHttpClientConfiguration {
	
	static final Logger logger = LoggerFactory.getLogger(CanHttpClientConfiguration.class);
	
    @Bean
    @Primary
    public CloseableHttpClient httpClient(HttpClientConnectionManager connManager) {

        // Private (non-shared) cache of at most 100 responses, each at most 200000 bytes; larger
        // bodies are not stored.
        CacheConfig cacheConfig = CacheConfig.custom()
                .setMaxCacheEntries(100)
                .setMaxObjectSize(200000L)
                .setSharedCache(false)
                .build();

        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(30000)
                .setSocketTimeout(30000)
                .build();

        return CachingHttpClients.custom()
                .setCacheConfig(cacheConfig)
                .setDefaultRequestConfig(requestConfig)
                .setConnectionManager(connManager)
                .build();
    }
    
    /**
     * @return httpClient without caching enabled
     */
    @Bean
    @Qualifier("nonCachingHttpClient")
    public CloseableHttpClient nonCachingHttpClient(HttpClientConnectionManager connManager) {

        // Zero cache entries means no response is kept for reuse, while the client is still built
        // by CachingHttpClients with the same timeouts and the same pool.
        CacheConfig cacheConfig = CacheConfig.custom()
                .setMaxCacheEntries(0)
                .setSharedCache(false)
                .build();

        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(30000)
                .setSocketTimeout(30000)
                .build();

        return CachingHttpClients.custom()
                .setCacheConfig(cacheConfig)
                .setDefaultRequestConfig(requestConfig)
                .setConnectionManager(connManager)
                .build();
    }
	
	@Bean
	public HttpClientConnectionManager httpClientConnectionManager() {
		// Both clients draw from this single pool, so its limits are shared: 100 connections in
		// total and up to 100 to one host, which lets a single server use the whole pool.
		PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager();
        manager.setMaxTotal(100);
        manager.setDefaultMaxPerRoute(100);
        // A pooled connection that has been idle for more than 5000 ms is checked before it is
        // handed out again.
        manager.setValidateAfterInactivity(5000);
		
		return manager;

	}
    
    @Bean
    @Primary
    public ClientHttpRequestFactory clientHttpRequestFactory(CloseableHttpClient httpClient) {
        return new HttpComponentsClientHttpRequestFactory(httpClient);
    }
    
    /**
     * @param httpClient nonCachingHttpClient created above
     * @return factory with no caching (no ETag support) enabled
     */
    @Bean
    @Autowired
    @Qualifier("nonCachingHttpClientRequestFactory")
    public ClientHttpRequestFactory nonCachingClientHttpRequestFactory(@Qualifier("nonCachingHttpClient") CloseableHttpClient httpClient) {
        return new HttpComponentsClientHttpRequestFactory(httpClient);
    }
}
