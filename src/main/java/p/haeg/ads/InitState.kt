/*
 * Models initialization as three named singleton states plus a failure state carrying its reason,
 * compared by that reason.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.InitializationFailureReason

sealed class InitState {
    object InitializedState : InitState() {
        override fun toString() = "Initialized"
    }

    object NotInitializedState : InitState() {
        override fun toString() = "NotInitialized"
    }

    object InitializingState : InitState() {
        override fun toString() = "Initializing"
    }

    data class FailedState(
        val reason: InitializationFailureReason
    ) : InitState()
}
