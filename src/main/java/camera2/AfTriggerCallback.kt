package camera2

/** Callback of an AF trigger request: the trigger has nothing to complete. */
class AfTriggerCallback
