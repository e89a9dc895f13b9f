package com.talvavia.net.service;

/**
 * Marker for the Retrofit interfaces that ApiFactory builds.
 */
public interface HttpApi {
}
