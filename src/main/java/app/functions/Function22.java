/*
 * Function type with twenty-two type parameters; it declares no invoke of its own beyond
 * BaseFunction.
 */
package app.functions;

import app.lambda.BaseFunction;

public interface Function22<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16, T17, T18, T19, T20, T21, T22> extends BaseFunction {
}
