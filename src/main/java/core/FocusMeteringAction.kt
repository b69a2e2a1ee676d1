/*
 * Holds separate AF, AE and AWB point lists and an auto-cancel duration in milliseconds.
 */
package core

class FocusMeteringAction(
    val afPoints: List<MeteringPoint>,
    val aePoints: List<MeteringPoint>,
    val awbPoints: List<MeteringPoint>,
    val autoCancelDurationMillis: Long
)
