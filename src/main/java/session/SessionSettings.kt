/*
 * An empty class with no state or members.
 */
package session

class SessionSettings
