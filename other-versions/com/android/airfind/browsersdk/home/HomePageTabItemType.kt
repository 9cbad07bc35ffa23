/*
 * Two kinds of home-page tab, each mapped to the combo view of the same name. They are parcelled
 * by enum name so that a fragment can carry its type in its arguments.
 */
package com.android.airfind.browsersdk.home

import android.os.Parcel
import android.os.Parcelable
import com.android.airfind.browsersdk.BaseUi

internal enum class HomePageTabItemType : Parcelable {
    HISTORY, BOOKMARK;

    fun getComboView(): BaseUi.ComboViews {
        return when(this) {
            HISTORY -> BaseUi.ComboViews.History
            BOOKMARK -> BaseUi.ComboViews.Bookmarks
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Only the constant name is written, and createFromParcel restores it with valueOf. Renaming a
     * constant therefore breaks any saved state parcelled under the old name.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    class Creator : Parcelable.Creator<HomePageTabItemType> {
        override fun createFromParcel(parcel: Parcel): HomePageTabItemType {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<HomePageTabItemType?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomePageTabItemType> = Creator()
    }
}
