/*
 * Records each capture result's AF state on the control and completes the control's running focus
 * completer with its success flag. When the control and this listener are both in AF auto mode,
 * success comes from which locked state arrives. Otherwise the first result completes with
 * whatever flag the control already holds.
 */
package camera2

import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import cameraimpl.CaptureResultListener

class FocusResultListener(
    val control: FocusMeteringControl,
    val afModeIsAuto: Boolean,
    val sessionUpdateId: Long
) : CaptureResultListener {
    override fun onCaptureResult(result: TotalCaptureResult): Boolean {
        val afState = result.get(CaptureResult.CONTROL_AF_STATE)
        control.currentAfState = afState
        // In AF auto mode the result counts only once focus is locked, focused or not.
        if (control.isInAfAutoMode && afModeIsAuto) {
            // A missing AF state counts as not locked, so the listener stays registered.
            if (afState != CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED && afState != CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) return false
            control.isFocusSuccessful = afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
        }
        control.runningFocusCompleter?.set(control.isFocusSuccessful)
        // Clearing the completer keeps a later result or timeout from completing it again.
        control.runningFocusCompleter = null
        // Returning true tells the caller to drop this listener, per CaptureResultListener.
        return true
    }
}
