/*
 * Lists period uids. getPeriod writes the uid at an index into a Period the caller owns and
 * returns it; an index outside the list throws.
 */
package player

class Timeline(val periodUids: List<Any>) {
    class Period {
        var uid: Any? = null
    }

    fun isEmpty() = periodUids.isEmpty()

    fun getPeriod(index: Int, period: Period): Period {
        period.uid = periodUids[index]
        return period
    }
}
