/*
 * Callbacks for token expiry, session activity changes and the seconds left on a token countdown.
 */
package ventures.aag.metaonesdk.managers

import ventures.aag.metaonesdk.models.SessionActivityStatus

interface OnTokenExpirationListener {
    fun onTokenExpiration()
    fun onSessionActivityChange(status: SessionActivityStatus)
    fun onTokenCountdown(secondsLeft: Long)
}
