/*
 * An empty interface, with no methods, from which the factory creates a Retrofit proxy.
 */
package com.telnenor.bluestone.restservice;

public interface RestfulService {
}
