/*
 * An empty class with no state or members.
 */
package playback

class DecodeStats
