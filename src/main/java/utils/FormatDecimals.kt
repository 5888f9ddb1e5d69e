package utils

import java.util.Locale

/**
 * The value with exactly [decimals] digits after the point, e.g. 150.5 with 2 gives "150.50".
 */
fun formatDecimals(value: Float, decimals: Int): String =
    String.format(Locale.ROOT, "%.${decimals}f", value)
