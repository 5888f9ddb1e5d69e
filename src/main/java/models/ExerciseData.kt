/*
 * Decodes exercise content from server JSON into the class chosen by its type number.
 */
package models

import com.synoza.models.learn.exercises.Exercise11Data
import com.synoza.models.learn.exercises.Exercise3And5Data
import com.synoza.models.learn.exercises.Exercise6Data
import com.synoza.models.learn.exercises.Exercise7Data
import com.synoza.models.learn.exercises.Exercise8Data
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The content of an exercise; type is the exercise type number (3, 5, 6, 7, 8 or 11), which picks the
 * class a server JSON decodes to.
 */
@kotlinx.serialization.Serializable(with = ExerciseDataSerializer::class)
interface ExerciseData {
    val type: Int
}

/**
 * Chooses the deserializer from the object's integer "type" field before decoding the rest of it.
 */
object ExerciseDataSerializer : JsonContentPolymorphicSerializer<ExerciseData>(ExerciseData::class) {
    override fun selectDeserializer(element: JsonElement) =
        when (val type = element.jsonObject["type"]?.jsonPrimitive?.intOrNull) {
            // Types 3 and 5 share one class.
            3, 5 -> Exercise3And5Data.serializer()
            6 -> Exercise6Data.serializer()
            7 -> Exercise7Data.serializer()
            8 -> Exercise8Data.serializer()
            11 -> Exercise11Data.serializer()
            else -> throw SerializationException("Unknown exercise type $type")
        }
}
