// Stand-in for Coil 2's Options (an AAR, not a jar, on Maven Central): the request options handed to
// keyers and mappers, of which the project reads none.
package coil.request;

public final class Options {
}
