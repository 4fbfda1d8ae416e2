/*
 * Stateless helpers for checking installed packages and WebView support, testing a string's Base64
 * shape, taking a population standard deviation, comparing dotted version strings and building a
 * store link.
 */
package p.haeg.ads

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.CookieManager
import kotlin.math.min
import kotlin.math.sqrt

internal object AppUtils {

    /**
     * Any exception, such as a package that is not installed, gives false. API 33 and newer use
     * the PackageInfoFlags overload.
     */
    private fun Context.isPackageEnabled(packageName: String): Boolean {
        return runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(
                    packageName, PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                packageManager.getPackageInfo(packageName, 0)
            }.applicationInfo?.enabled == true
        }.getOrDefault(false)
    }

    internal fun isBase64(input: String?): Boolean {
        // The string must be whole groups of four with at most two trailing '=' signs. "abc="
        // passes, while "abc" and the empty string fail.
        val pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$"
        return input != null && input.length % 4 == 0 && input.matches(pattern.toRegex())
    }

    internal fun hasWebView(context: Context): Boolean {
        // True when either WebView package is enabled, or when getting the CookieManager does not
        // throw.
        return context.isPackageEnabled("com.google.android.webview") || context.isPackageEnabled("com.android.webview") || runCatching {
            CookieManager.getInstance()
        }.isSuccess
    }

    /**
     * An empty list gives 0. For [2, 4] the mean is 3, the squared deviations sum to 2, their mean
     * is 1, and sqrt gives 1.
     */
    internal fun standardDeviation(listOfNumbers: List<Long>): Long {
        if (listOfNumbers.isEmpty()) return 0L
        val mean = listOfNumbers.sum().toDouble() / listOfNumbers.size
        val squaredDeviations = listOfNumbers.sumOf { (it - mean) * (it - mean) }
        // Divides by n, not n - 1, and toLong truncates. For [1, 2] the mean is 1.5, the squared
        // deviations sum to 0.5, dividing by 2 gives 0.25, and sqrt gives 0.5, which becomes 0.
        return sqrt(squaredDeviations / listOfNumbers.size).toLong()
    }

    internal fun compareVersions(firstVersion: String, secondVersion: String): Int {
        // Segments are compared numerically, so "1.10" beats "1.9". When the common prefix is
        // equal the longer version wins, so "1.2" against "1.2.0" gives -1. A non-numeric segment
        // throws NumberFormatException.
        if (firstVersion == secondVersion) return 0

        val first = firstVersion.split(".")
        val second = secondVersion.split(".")

        val length = min(first.size, second.size)
        for (c in 0 until length) {
            val v1 = Integer.parseInt(first[c])
            val v2 = Integer.parseInt(second[c])

            if (v1 > v2) return 1
            if (v1 < v2) return -1
        }

        if (first.size > second.size) return 1
        return if (first.size < second.size) -1 else 0
    }

    /**
     * The name is inserted as given, so null produces the text "null".
     */
    fun getPlayStoreUrl(pakcageName: String?) =
        "https://play.google.com/store/apps/details?id=${pakcageName}"
}
