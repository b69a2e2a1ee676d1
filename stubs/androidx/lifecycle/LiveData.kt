// Stand-in for androidx.lifecycle's observable data holder and observer.
package androidx.lifecycle

interface G_2

class LiveData {
    val observers = LinkedHashSet<G_2>()

    fun removeObserver(observer: G_2) {
        observers.remove(observer)
    }
}
