/*
 * An empty class with no state or members.
 */
package media

class TrackFormat
