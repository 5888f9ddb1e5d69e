/*
 * Models homework push payloads: one for a reviewed homework, with its type, exercise kind, sender
 * and optional deck, and one for a to-do given outside the decks; both share Sender.
 */
package com.synoza.models.notifications

import com.synoza.R
import com.synoza.models.HomeworkType
import kotlinx.serialization.Serializable
import serializers.FallbackEnumSerializer

/**
 * Push about a reviewed homework.
 */
@Serializable
data class HomeworkNotification(
    val homework: Homework,
    val sender: Sender,
    val deck: Deck? = null,
) {
    /**
     * exerciseType is UNKNOWN when the payload lacks it.
     */
    @Serializable
    data class Homework(val id: Int, val type: HomeworkType, val exerciseType: ExerciseType = ExerciseType.UNKNOWN)

    @Serializable
    data class Deck(val name: String)

    /**
     * The kind of exercise the homework answers, named as in its title.
     */
    @Serializable(with = ExerciseType.Companion::class)
    enum class ExerciseType(val titleRes: Int) {
        LETTER(R.string.exercise_type_letter),
        HOMEWORK(R.string.exercise_type_homework),
        PAIRS(R.string.exercise_type_pairs),
        ANSWER(R.string.exercise_type_answer),
        UNKNOWN(R.string.exercise_type_unknown);

        /**
         * The companion is the enum's serializer, as the annotation above names it, and it is
         * built with UNKNOWN.
         */
        companion object : FallbackEnumSerializer<ExerciseType>(ExerciseType::class, UNKNOWN)
    }
}

/**
 * Push about a homework given outside the decks.
 */
@Serializable
data class HomeworkTodoNotification(val id: Int, val sender: Sender)

@Serializable
data class Sender(val name: String)
