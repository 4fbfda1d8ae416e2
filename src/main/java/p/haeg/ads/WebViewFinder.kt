package p.haeg.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/** Finds the first WebView, breadth first, in a view's tree or in an activity's window. */
object WebViewFinder {
    @JvmStatic
    fun find(root: Any?): WebView? {
        val start: View = when (root) {
            is Activity -> root.window?.decorView
            is View -> root
            else -> null
        } ?: return null
        val queue = ArrayDeque<View>().apply { add(start) }
        while (queue.isNotEmpty()) {
            val view = queue.removeFirst()
            if (view is WebView) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) queue.add(view.getChildAt(i))
        }
        return null
    }
}
