package app.confetti2

data class Vector(
    var x: Float = 0f,
    var y: Float = 0f
) {
    /**
     * Adds in place; no new Vector is created.
     */
    fun add(v: Vector) {
        x += v.x
        y += v.y
    }
}
