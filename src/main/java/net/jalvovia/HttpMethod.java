/*
 * Chooses how BaseHttpClient builds a request: GET adds query parameters, POST attaches a body.
 */
package net.jalvovia;

public enum HttpMethod {
    POST, GET
}
