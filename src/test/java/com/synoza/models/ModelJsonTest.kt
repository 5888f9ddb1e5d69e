/*
 * Checks how the models are serialized with kotlinx.serialization. An unknown payment status
 * decodes to the UNKNOWN fallback, while known fields such as the link type still decode. Exercise
 * content is decoded by its type field, here 8 giving Exercise8Data, and the whole response
 * survives an encode-then-decode round trip. The Json instance ignores unknown keys and writes
 * default values.
 */
package com.synoza.models

import com.synoza.api.responses.ExerciseResponse
import com.synoza.models.learn.exercises.Exercise8Data
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ModelJsonTest {

    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /**
     * Only the status varies between payments built by this helper.
     */
    private fun payment(status: String) = """
        {"id": 7, "createdAt": 1700000000000, "name": "Course", "type": "PAYMENT", "typeId": 3,
         "currency": "uah", "price": 150.0, "status": "$status", "statusDate": 1700000000000}
    """

    @Test
    fun unknownEnumValueDecodesToTheFallback() {
        assertEquals(PaymentStatus.PAID, json.decodeFromString(Payment.serializer(), payment("PAID")).status)
        val payment = json.decodeFromString(Payment.serializer(), payment("CHARGEBACK"))
        assertEquals(PaymentStatus.UNKNOWN, payment.status)
        assertEquals(LinkType.PAYMENT, payment.type)
        // The fallback encodes as UNKNOWN, so the received value is not written back.
        assertEquals("\"UNKNOWN\"", json.encodeToString(PaymentStatus.serializer(), payment.status))
    }

    @Test
    fun exerciseContentDecodesByItsTypeAndEncodesBack() {
        val text = """
            {"deck": {"id": 4, "learnedCount": 1, "totalCount": 3},
             "exercise": {"id": 9, "index": 2,
               "content": {"type": 8, "prompt": "Match", "pairs": {"items": [["a", "b"]]}}}}
        """
        val response = json.decodeFromString(ExerciseResponse.serializer(), text)
        val content = response.exercise.content
        assertTrue(content is Exercise8Data)
        assertEquals(listOf(listOf("a", "b")), (content as Exercise8Data).pairs.items)
        val again = json.decodeFromString(
            ExerciseResponse.serializer(),
            json.encodeToString(ExerciseResponse.serializer(), response),
        )
        // The decoded copy must equal the response it was encoded from.
        assertEquals(response, again)
    }
}
