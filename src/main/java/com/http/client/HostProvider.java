package com.http.client;

/**
 * Supplies the backend hosts to the HTTP client.
 */
public interface HostProvider {
    String getBaseUrl();

    String getQaUrl();

    String getAdminUrl();
}
