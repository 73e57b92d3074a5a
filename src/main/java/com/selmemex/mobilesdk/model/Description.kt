package com.selmemex.mobilesdk.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The text and tip shown when a category of the consent screens is expanded.
 */
class Description(val text: String?, val tip: String?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(tip)
    }
}
