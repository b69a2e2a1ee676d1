/*
 * An exception that carries only a cause; CameraAccess throws it around a CameraAccessException.
 */
package access

class CameraAccessFailure(cause: Throwable) : Exception(cause)
