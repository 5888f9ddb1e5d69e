/*
 * Maps a text answer to its display text for joining correct answers.
 */
package com.synoza.ui.learn.tabs.exercises.types

import com.synoza.models.learn.exercises.Exercise11Data

object TextAnswerSelector: (Exercise11Data.Answer.TextAnswer) -> String {
	override fun invoke(answer: Exercise11Data.Answer.TextAnswer) = answer.text
}
