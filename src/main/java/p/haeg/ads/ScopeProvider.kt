/*
 * Hands out coroutine scopes that use a SupervisorJob on Dispatchers.Default plus the AsyncBridge
 * context. lazyScope is created once, while scope and defaultScope build a new scope on every
 * read.
 */
package p.haeg.ads

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

object ScopeProvider {

    val lazyScope: CoroutineScope by lazy { createScopeFrom(this) }

    val scope: CoroutineScope
        get() = createScope()

    val defaultScope: CoroutineScope
        get() = createScope()

    private fun createScope(): CoroutineScope =
        CoroutineScope(SupervisorJob().plus(Dispatchers.Default).plus(AsyncBridge.context()))

    private fun createScopeFrom(scopeProvider: ScopeProvider): CoroutineScope = scopeProvider.createScope()

    /**
     * Null or already inactive scopes are ignored.
     */
    fun cancelScope(scope: CoroutineScope?) {
        scope?.let { if (it.isActive) it.cancel() }
    }
}
