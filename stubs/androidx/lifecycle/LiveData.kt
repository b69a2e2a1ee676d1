// Stand-in for androidx.lifecycle's observable data holder and observer (obfuscated G_2): only the members called here.
package androidx.lifecycle

interface G_2

class LiveData {
    val observers = LinkedHashSet<G_2>()

    fun removeObserver(observer: G_2) {
        observers.remove(observer)
    }
}
