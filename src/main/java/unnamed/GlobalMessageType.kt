/*
 * A fixed set of message types, each carrying the string that a message's type field is compared
 * with.
 */
package unnamed

sealed class GlobalMessageType(val value: String) {
    object ERROR : GlobalMessageType("error")
    object WARNING : GlobalMessageType("warning")
    object DEFAULT : GlobalMessageType("default")
    object SUCCESS : GlobalMessageType("success")
    object PENDING : GlobalMessageType("pending")
}
