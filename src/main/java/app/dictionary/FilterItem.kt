package app.dictionary

/**
 * name is shown; value is what the filter stores, such as a branch id as text; textSize is in
 * pixels.
 */
class FilterItem(
    val name: String,
    val value: String,
    val textSize: Float
)
