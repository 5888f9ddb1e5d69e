package app.confetti2

data class ConfettiSize(
    val sizeInDp: Int,
    val mass: Float = 5f
) {
    init {
        // Only zero is rejected; negative masses pass.
        if (mass == 0f) throw IllegalArgumentException("mass=$mass must be != 0")
    }
}
