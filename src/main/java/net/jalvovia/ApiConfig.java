/*
 * Public, non-final static URL parts, so any code can reassign them.
 */
package net.jalvovia;

public abstract class ApiConfig {
    public static String scheme = "https://";
    public static String host = "api.service.example";
    public static String pathPrefix = "/api";
}
