/*
 * Enum of notification kinds, with no custom serializer attached here.
 */
package com.synoza.models

enum class NotificationType {
    TEST,
    EVENT,
    PAYMENT,
    NEWS,
    HOMEWORK,
    HOMEWORK_TODO,
    UNKNOWN
}
