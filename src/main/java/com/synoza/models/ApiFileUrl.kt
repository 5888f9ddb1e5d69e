/*
 * Carries a server file between screens as a Parcelable, and is also read from JSON. The parcel
 * holds four values, with the nested audio object flattened to a single long where -1 stands for
 * no audio.
 */
package com.synoza.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * A file the server holds: url to fetch it, path on the server, and, for audio, its length in ms.
 */
@Serializable
data class ApiFileUrl(
    val id: Int = 0,
    val url: String,
    val path: String = "",
    val properties: Properties = Properties(),
) : Parcelable {

    @Serializable
    data class Properties(val audio: Audio? = null)

    @Serializable
    data class Audio(val duration: Long)

    override fun describeContents() = 0

    /**
     * The order must match createFromParcel: id, url, path, then the audio duration or -1.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(url)
        out.writeString(path)
        // For example, a duration of 4200 is written as 4200 and read back as Audio(4200), while
        // no audio is written as -1.
        out.writeLong(properties.audio?.duration ?: -1L)
    }

    companion object CREATOR : Parcelable.Creator<ApiFileUrl> {
        override fun createFromParcel(parcel: Parcel): ApiFileUrl {
            val id = parcel.readInt()
            val url = parcel.readString().orEmpty()
            val path = parcel.readString().orEmpty()
            val duration = parcel.readLong()
            // Any negative duration, not only -1, reads back as no audio. A null string from the
            // parcel becomes empty.
            return ApiFileUrl(id, url, path, Properties(if (duration < 0) null else Audio(duration)))
        }

        override fun newArray(size: Int) = arrayOfNulls<ApiFileUrl>(size)
    }
}
