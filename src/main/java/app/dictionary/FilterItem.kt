package app.dictionary

/**
 * name is shown; value is what the filter stores, such as a branch id as text; textSize is in
 * pixels. Fields are mutable, so equality and hash change if edited after insertion.
 */
data class FilterItem(
    var name: String,
    var value: String,
    var textSize: Float
)
