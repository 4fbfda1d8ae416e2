/*
 * Callback taking five arguments, typed T1 to T5, and returning an R from invoke.
 */
package app.functions;

import app.lambda.BaseFunction;

public interface Function5<T1, T2, T3, T4, T5, R> extends BaseFunction {

    R invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5);
}
