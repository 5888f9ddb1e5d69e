package utils

import java.util.Locale

/** [value] with exactly [decimals] fraction digits and a dot, e.g. 150.5 to "150.50". */
fun formatDecimals(value: Float, decimals: Int): String =
    String.format(Locale.US, "%.${decimals}f", value)
