package mediautil

object MediaUtil {
    const val label = "video"
}
