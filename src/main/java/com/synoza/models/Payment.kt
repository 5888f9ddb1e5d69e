/*
 * Serializable payment record that formats its price for display; two transient fields hold local
 * state that kotlinx.serialization skips.
 */
package com.synoza.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import utils.formatDecimals

@Serializable
data class Payment(
    val id: Int,
    val createdAt: Long,
    val name: String,
    val type: LinkType,
    val typeId: Int,
    val currency: String,
    val price: Float,
    val untilDate: Long? = null,
    val status: PaymentStatus,
    val statusDate: Long
) {
    @Transient
    var changed: Boolean = false

    @Transient
    var attempts: Int = 0

    /**
     * For example, 150.0 in uah gives "150", while 150.5 in uah goes to formatDecimals with 2
     * places.
     */
    fun formatPrice(): String {
        // whole UAH prices are shown without a fractional part
        if (currency == "uah" && price % 1 == 0F) return price.toInt().toString()
        return formatDecimals(price, 2)
    }
}
