package core

/** A point in the preview, x, y and size normalised to 0..1. */
class MeteringPoint(val x: Float, val y: Float, val size: Float)
