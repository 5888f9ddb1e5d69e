/*
 * Response bodies decoded with kotlinx.serialization; when the server omits a field that has a
 * default, the default is used, so lists come back empty, rewards and the neighbour ids null, and
 * counts 0. CheckEmailResponse is also Parcelable, written by hand: writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order (isRegistered, isPartial,
 * company, name, invited, token), or every later read lands on the wrong value.
 */
package com.synoza.api.responses

import android.os.Parcel
import android.os.Parcelable
import com.synoza.models.Company
import com.synoza.models.Level
import com.synoza.models.Rewards
import com.synoza.models.UploadApiFile
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.Video
import com.synoza.models.learn.Word
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.subjects.SubjectTree
import com.synoza.models.trainings.TrainingWord
import kotlinx.serialization.Serializable
import models.ExerciseData

/*
 * Response bodies of app.network.SynozaApi.
 */

/**
 * A subjectId of -1 means the user has no subject yet.
 */
@Serializable
data class TokenResponse(val token: String, val userId: Int = 0, val subjectId: Int = -1)

/**
 * Also handed to registration as the invitation: name, invited and token come from the
 * invitation the address has, if any.
 */
@Serializable
data class CheckEmailResponse(
    val isRegistered: Boolean,
    val isPartial: Boolean = false,
    val company: Company,
    val name: String = "",
    val invited: Boolean = false,
    val token: String = "",
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Booleans are stored as the ints 1 and 0. Company writes its own fields in between, and
     * createFromParcel reads them back with Company.createFromParcel at the same point.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isRegistered) 1 else 0)
        out.writeInt(if (isPartial) 1 else 0)
        company.writeToParcel(out, flags)
        out.writeString(name)
        out.writeInt(if (invited) 1 else 0)
        out.writeString(token)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field through which Android
     * rebuilds it from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CheckEmailResponse> {
        /**
         * Only 1 reads back as true. A null string reads back as empty, so name and token are
         * never null after a round trip.
         */
        override fun createFromParcel(parcel: Parcel) = CheckEmailResponse(
            isRegistered = parcel.readInt() == 1,
            isPartial = parcel.readInt() == 1,
            company = Company.createFromParcel(parcel),
            name = parcel.readString().orEmpty(),
            invited = parcel.readInt() == 1,
            token = parcel.readString().orEmpty(),
        )

        override fun newArray(size: Int) = arrayOfNulls<CheckEmailResponse>(size)
    }
}

@Serializable
data class CompanyResponse(val company: Company, val subjects: List<SubjectTree> = emptyList())

@Serializable
data class LevelsResponse(val levels: List<Level>)

@Serializable
data class EventInterestedResponse(val message: String)

@Serializable
data class RequestEventResponse(val message: String)

/**
 * next and previous are the ids of the neighbouring words in the deck, null at its ends.
 */
@Serializable
data class WordResponse(
    val deck: LearnDeck,
    val word: Word,
    val next: Int? = null,
    val previous: Int? = null,
    val rewards: Rewards? = null,
)

@Serializable
data class VideosResponse(
    val learnDeck: LearnDeck,
    val videos: List<Video> = emptyList(),
    val rewards: Rewards? = null,
)

@Serializable
data class ExerciseResponse(
    val deck: LearnDeck,
    val exercise: Exercise<ExerciseData>,
    val rewards: Rewards? = null,
)

@Serializable
data class PostFileResponse(val file: UploadApiFile)

/**
 * saved falls back to 0 when the server sends no count.
 */
@Serializable
data class SessionsResponse(val saved: Int = 0)

/**
 * id is the training to finish later; words are the ones to train, in order.
 */
@Serializable
data class TrainingWordsStartResponse(val id: Int, val words: List<TrainingWord>)
