package ventures.aag.metaonesdk.models

/**
 * Whether a session exists and whether its access token is still valid (see
 * StorageService.sessionActivityStatus).
 */
enum class SessionActivityStatus { UNAUTHORISED, ACTIVE, EXPIRED }
