/*
 * Declares an abstract base child fragment whose companion holds a serializable pairing of one
 * exercise with its learn deck.
 */
package com.synoza.ui.learn.tabs.exercises

import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import kotlinx.serialization.Serializable
import models.ExerciseData
import ui.base.BaseChildFragment

abstract class BaseExerciseTypeFragment : BaseChildFragment() {

    companion object {
        @Serializable
        data class ContextualData(val exercise: Exercise<ExerciseData>, val learnDeck: LearnDeck)
    }
}
