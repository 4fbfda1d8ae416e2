/*
 * Status values with a display label: three fixed states carry string resources, Other wraps free
 * text, and fromFlag maps true to enabled and false to disabled.
 */
package p.haeg.ads

import com.mibefen.sdk.R

sealed class IntegrationState(val label: UiText) {
    object EnabledState : IntegrationState(UiText.StringResource(R.string.ah_enabled))
    object DisabledState : IntegrationState(UiText.StringResource(R.string.ah_disabled))
    object IntegratedState : IntegrationState(UiText.StringResource(R.string.ah_integrated))
    data class Other(val other: String) : IntegrationState(UiText.DynamicString(other))

    companion object {
        fun fromFlag(flag: Boolean): IntegrationState {
            return if (flag) EnabledState else DisabledState
        }
    }
}
