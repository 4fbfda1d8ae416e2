/*
 * Holds UI text as either an Android string resource id or a literal string; resolve needs the
 * Context only for the resource case, and isNonEmpty counts every resource as non-empty without
 * resolving it.
 */
package p.haeg.ads

import android.content.Context
import androidx.annotation.StringRes

sealed class UiText {
    data class StringResource(
        @StringRes val stringRes: Int
    ) : UiText()

    data class DynamicString(
        val value: String
    ) : UiText()

    fun resolve(context: Context): String {
        return when (this) {
            is DynamicString -> value
            is StringResource -> context.getString(stringRes)
        }
    }

    fun isNonEmpty(): Boolean {
        return when (this) {
            is DynamicString -> value.isNotEmpty()
            is StringResource -> true
        }
    }
}
