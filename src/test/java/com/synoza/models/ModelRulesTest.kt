/*
 * Checks two model rules. formatPrice drops decimals only for a whole uah price and shows two
 * decimals otherwise. A user is enabled when active or in demo mode. Payment and UserInfo are
 * built from positional arguments, with only the tested fields varying.
 */
package com.synoza.models

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ModelRulesTest {

    private fun payment(currency: String, price: Float) =
        Payment(1, 0L, "Course", LinkType.PAYMENT, 1, currency, price, null, PaymentStatus.PENDING, 0L)

    @Test
    fun formatPriceDropsDecimalsOnlyForWholeUahPrices() {
        assertEquals("150", payment("uah", 150f).formatPrice())
        assertEquals("150.50", payment("uah", 150.5f).formatPrice())
        assertEquals("150.00", payment("usd", 150f).formatPrice())
    }

    private fun user(isActive: Boolean, isDemoMode: Boolean) =
        UserInfo(1, "Ann", "ann@example.org", "", Subject(name = "Arabic"), null, isActive, isDemoMode)

    @Test
    fun userIsEnabledWhenActiveOrInDemoMode() {
        assertTrue(user(isActive = true, isDemoMode = false).isEnabled)
        assertTrue(user(isActive = false, isDemoMode = true).isEnabled)
        assertFalse(user(isActive = false, isDemoMode = false).isEnabled)
    }
}
