/*
 * Callback taking three arguments, typed T1 to T3, and returning an R from invoke.
 */
package app.functions;

import app.lambda.BaseFunction;

public interface Function3<T1, T2, T3, R> extends BaseFunction {

    R invoke(T1 arg1, T2 arg2, T3 arg3);
}
