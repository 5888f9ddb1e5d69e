/*
 * Delegates to the built-in FloatArray serializer and shares its descriptor, so a point is written
 * as a number array.
 */
package serializers

import android.graphics.PointF
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.FloatArraySerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A point as an [x, y] pair.
 */
object PointFSerializer : KSerializer<PointF> {
    private val pair = FloatArraySerializer()

    override val descriptor = pair.descriptor

    override fun serialize(encoder: Encoder, value: PointF) =
        encoder.encodeSerializableValue(pair, floatArrayOf(value.x, value.y))

    /**
     * Only the first two numbers are read; for example, [3, 4] gives PointF(3, 4).
     */
    override fun deserialize(decoder: Decoder): PointF =
        decoder.decodeSerializableValue(pair).let { PointF(it[0], it[1]) }
}
