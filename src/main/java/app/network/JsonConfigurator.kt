/*
 * Supplies kotlinx.serialization Json settings as a builder lambda: unknown keys are skipped,
 * default values are written, and the given serializers module is installed.
 */
package app.network

import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule

class JsonConfigurator(
    val serializersModule: SerializersModule,
) : Function1<JsonBuilder, Unit> {
    override fun invoke(jsonBuilder: JsonBuilder) {
        jsonBuilder.ignoreUnknownKeys = true
        jsonBuilder.encodeDefaults = true
        jsonBuilder.serializersModule = serializersModule
    }
}
