/*
 * A callback pair: one method for loaded font bytes, one for a failure.
 */
package emojiloader

interface LoaderCallback {
    fun onLoaded(font: ByteArray)

    fun onFailed(throwable: Throwable)
}
