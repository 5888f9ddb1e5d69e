package app.dictionary

/**
 * Fields are mutable, so equality and hash change if edited after insertion.
 */
data class FilterItem(
    var name: String,
    var value: String,
    var textSize: Float
)
