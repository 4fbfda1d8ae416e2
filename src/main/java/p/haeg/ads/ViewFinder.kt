package p.haeg.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/** Finds the first view, depth first, whose class is one of the names, in an activity's window or a view group. */
object ViewFinder {
    fun find(activity: Activity?, classNames: Array<String>): View? =
        find(activity?.window?.decorView as? ViewGroup, classNames)

    fun find(group: ViewGroup?, classNames: Array<String>): View? {
        group ?: return null
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child.javaClass.name in classNames) return child
            (child as? ViewGroup)?.let { find(it, classNames) }?.let { return it }
        }
        return null
    }
}
