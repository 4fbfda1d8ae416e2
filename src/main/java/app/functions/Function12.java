/*
 * Function type with twelve type parameters; it declares no invoke of its own beyond BaseFunction.
 */
package app.functions;

import app.lambda.BaseFunction;

public interface Function12<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> extends BaseFunction {
}
