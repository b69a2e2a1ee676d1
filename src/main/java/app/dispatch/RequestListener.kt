/*
 * A class with no members; DispatchRunnableTest passes a fresh instance together with a
 * RequestMonitor.
 */
package app.dispatch

class RequestListener
