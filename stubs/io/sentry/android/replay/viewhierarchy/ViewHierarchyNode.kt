// Stand-in for the Sentry replay view hierarchy node.
package io.sentry.android.replay.viewhierarchy

import android.view.View

class ViewHierarchyNode(val view: View?)
