/*
 * Serializable user record whose logging flag defaults to null, so it may be omitted when
 * decoding.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class UserInfo(
    val id: Int,
    val name: String,
    val email: String,
    val phone: String,
    val subject: Subject,
    val logging: Boolean? = null,
    val isActive: Boolean,
    val isDemoMode: Boolean,
) {
    /**
     * Active or demo users count as enabled; only both false gives false.
     */
    val isEnabled: Boolean get() = isActive || isDemoMode
}
