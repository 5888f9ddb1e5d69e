/*
 * Maps enums to and from plain strings, so the written form is the constant's name only.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.reflect.KClass

/**
 * Writes an enum by its name and reads it back by name; a name the enum does not declare decodes
 * to [fallback] instead of failing.
 */
open class FallbackEnumSerializer<E : Enum<E>>(
    private val enumClass: KClass<E>,
    private val fallback: E,
) : KSerializer<E> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(enumClass.java.name, PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: E) = encoder.encodeString(value.name)

    override fun deserialize(decoder: Decoder): E {
        val name = decoder.decodeString()
        // Matching is exact and case-sensitive: with constants A and B, "B" gives B, while "b" or
        // "C" give fallback.
        return enumClass.java.enumConstants.firstOrNull { it.name == name } ?: fallback
    }
}
