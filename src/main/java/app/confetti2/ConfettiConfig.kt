package app.confetti2

/**
 * Fields are var and feed equals and hashCode, so mutating a hashed key changes its hash.
 */
data class ConfettiConfig(
    var fadeOut: Boolean = false,
    var timeToLive: Long = 2000
)
