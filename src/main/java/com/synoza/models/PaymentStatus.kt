/*
 * Enum of payment states, serialized through its companion object, which is constructed from the
 * enum class and UNKNOWN.
 */
package com.synoza.models

import kotlinx.serialization.Serializable
import serializers.FallbackEnumSerializer

@Serializable(PaymentStatus.Companion::class)
enum class PaymentStatus {
    PENDING,
    PAID,
    CANCELED,
    REFUND_IN_PROGRESS,
    REFUNDED,
    UNKNOWN;

    companion object : FallbackEnumSerializer<PaymentStatus>(PaymentStatus::class, UNKNOWN)
}
