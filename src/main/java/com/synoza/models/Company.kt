/*
 * Passes the user's school between screens as a Parcelable, and the same fields come from JSON.
 * The logo is not written as a separate parcelable. It is inlined through ApiFileUrl's own
 * writeToParcel and createFromParcel, so the parcel holds name, then the logo's four values, then
 * the remaining strings and type.
 */
package com.synoza.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * The school the user belongs to. phones is a comma-separated list; type 1 is a school that
 * offers every subject.
 */
@Serializable
data class Company(
    val name: String,
    val logo: ApiFileUrl,
    val description: String = "",
    val email: String = "",
    val phone: String = "",
    val phones: String = "",
    val website: String = "",
    val type: Int = 0,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        // The logo's values sit between name and description, and createFromParcel reads them at
        // the same point. Changing either order shifts every later field.
        logo.writeToParcel(out, flags)
        out.writeString(description)
        out.writeString(email)
        out.writeString(phone)
        out.writeString(phones)
        out.writeString(website)
        out.writeInt(type)
    }

    companion object CREATOR : Parcelable.Creator<Company> {
        override fun createFromParcel(parcel: Parcel) = Company(
            name = parcel.readString().orEmpty(),
            logo = ApiFileUrl.createFromParcel(parcel),
            description = parcel.readString().orEmpty(),
            email = parcel.readString().orEmpty(),
            phone = parcel.readString().orEmpty(),
            phones = parcel.readString().orEmpty(),
            website = parcel.readString().orEmpty(),
            type = parcel.readInt(),
        )

        override fun newArray(size: Int) = arrayOfNulls<Company>(size)
    }
}
