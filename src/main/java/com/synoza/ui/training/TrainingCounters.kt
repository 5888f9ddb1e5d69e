/*
 * Holds a word training's counters and can be written to a Parcel and read back. writeToParcel and
 * CREATOR must handle the fields in the same order, or the values are read into the wrong fields.
 */
package com.synoza.ui.training

import android.os.Parcel
import android.os.Parcelable

/**
 * A word training's progress: words and phrases answered so far (count), answered OK (completed)
 * and in the training (total), and the time trained in ms.
 */
data class TrainingCounters(
    val wordsCount: Int = 0,
    val wordsCompleted: Int = 0,
    val wordsTotal: Int = 0,
    val phrasesCount: Int = 0,
    val phrasesCompleted: Int = 0,
    val phrasesTotal: Int = 0,
    val duration: Long = 0,
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Written order: the three word counts, the three phrase counts, then duration as a long;
     * createFromParcel reads them back in this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(wordsCount)
        out.writeInt(wordsCompleted)
        out.writeInt(wordsTotal)
        out.writeInt(phrasesCount)
        out.writeInt(phrasesCompleted)
        out.writeInt(phrasesTotal)
        out.writeLong(duration)
    }

    companion object CREATOR : Parcelable.Creator<TrainingCounters> {
        /**
         * Positional constructor: the six ints fill the fields in declaration order, matching the
         * write order, and duration comes last.
         */
        override fun createFromParcel(parcel: Parcel) = TrainingCounters(
            parcel.readInt(), parcel.readInt(), parcel.readInt(),
            parcel.readInt(), parcel.readInt(), parcel.readInt(),
            parcel.readLong(),
        )

        override fun newArray(size: Int) = arrayOfNulls<TrainingCounters>(size)
    }
}
