/*
 * A width and height pair, compared by value.
 */
package media

data class VideoDimensions(val width: Int, val height: Int)
