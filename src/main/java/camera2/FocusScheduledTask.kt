package camera2

/** Kind 0 times the focus out, kind 1 cancels the metering; both only for the request of [id]. */
class FocusScheduledTask(val control: FocusMeteringControl, val id: Long, val kind: Int) : Runnable {
    override fun run() {
        if (id != control.focusTimeoutCounter) return
        if (kind == 0) {
            control.isFocusSuccessful = false
            control.runningFocusCompleter?.set(false)
            control.runningFocusCompleter = null
        } else {
            control.afRects = FocusMeteringControl.EMPTY_RECTANGLES
            control.aeRects = FocusMeteringControl.EMPTY_RECTANGLES
            control.awbRects = FocusMeteringControl.EMPTY_RECTANGLES
            control.isInAfAutoMode = false
            control.cameraControl.sessionCallback.resultListeners.remove(control.sessionUpdateListener)
        }
    }
}
