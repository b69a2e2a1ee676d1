package fontrequest

import android.content.Context
import android.net.Uri
import emojiloader.LoaderCallback
import java.util.concurrent.Executor

class FontRequestMetadataLoader(val context: Context, val authority: String) {
    val lock = Any()
    var executor: Executor? = null

    fun load(callback: LoaderCallback) {
        // The executor must be set first; a null one fails here with NullPointerException on the
        // calling thread, before any callback runs.
        val executor = synchronized(lock) { executor }!!
        executor.execute {
            try {
                // A provider that returns no stream fails this !! check and so reaches onFailed
                // like any other error.
                val stream = context.contentResolver.openInputStream(Uri.parse("content://" + authority + "/font"))!!
                callback.onLoaded(stream.use { it.readBytes() })
            } catch (e: Throwable) {
                callback.onFailed(e)
            }
        }
    }
}
