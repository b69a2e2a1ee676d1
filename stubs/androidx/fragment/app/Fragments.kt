// Stand-in for androidx.fragment's fragment, operation and effect types.
package androidx.fragment.app

import android.app.SharedElementCallback

open class Fragment(private val enterTransitionCallback: SharedElementCallback?) {
    open fun getEnterTransitionCallback() = enterTransitionCallback
}

class Operation(val fragment: Fragment) {
    val effects = ArrayList<AnimationEffect>()

    fun completeEffect(effect: AnimationEffect) {
        // Only removes; androidx also completes the operation when its last effect goes.
        effects.remove(effect)
    }
}

class TransitionEffect(val isPop: Boolean)

class AnimationInfo(val operation: Operation)

class AnimationEffect(val animationInfo: AnimationInfo)
