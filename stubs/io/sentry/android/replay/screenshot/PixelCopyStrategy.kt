// Stand-in for the Sentry replay screenshot strategy.
package io.sentry.android.replay.screenshot

import android.view.View
import io.sentry.android.replay.viewhierarchy.ViewHierarchyNode

class PixelCopyStrategy {
    val masked = ArrayList<ViewHierarchyNode>()

    companion object {
        @JvmStatic
        fun addMasked(strategy: PixelCopyStrategy, node: ViewHierarchyNode, view: View) {
            strategy.masked.add(node)
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun addRootNode(strategy: PixelCopyStrategy, root: View, nodes: ArrayList<*>) {
            (nodes as ArrayList<Any>).add(ViewHierarchyNode(root))
        }
    }
}
