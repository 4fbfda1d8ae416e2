package app.lambda;

/**
 * Common supertype of the function interfaces in app.functions; it declares no members.
 */
public interface BaseFunction {
}
