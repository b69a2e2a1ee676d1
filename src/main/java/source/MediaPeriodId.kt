/*
 * Identifies a period by its uid; equal uids make equal ids.
 */
package source

data class MediaPeriodId(val periodUid: Any)
