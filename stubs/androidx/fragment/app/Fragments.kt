// Stand-in for androidx.fragment's obfuscated fragment and transition types.
package androidx.fragment.app

import android.app.SharedElementCallback

open class Fragment(private val enterTransitionCallback: SharedElementCallback?) {
    open fun getEnterTransitionCallback() = enterTransitionCallback
}

class H0_2(val c: Fragment)

class n_2(val o: Boolean)

open class A0_2

object v0_2 {
    val a = A0_2()
}

class Operation {
    val effects = ArrayList<e_2>()

    fun c(effect: e_2) {
        effects.remove(effect)
    }
}

class AnimationInfo(val a_3: Operation)

class e_2(val c: AnimationInfo)
