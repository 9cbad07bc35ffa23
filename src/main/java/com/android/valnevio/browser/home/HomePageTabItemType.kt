/*
 * Names the two kinds of home page tab, maps each to the combo view it opens, and parcels a
 * constant as its name string, which is rebuilt through valueOf.
 */
package com.android.valnevio.browser.home

import android.os.Parcel
import android.os.Parcelable

import com.android.valnevio.browser.BaseUi

enum class HomePageTabItemType : Parcelable {
    HISTORY, BOOKMARK;

    fun getComboView(): BaseUi.ComboViews {

        return when(this) {
            HISTORY -> BaseUi.ComboViews.History
            BOOKMARK -> BaseUi.ComboViews.Bookmarks
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {

        /**
         * JvmField makes CREATOR a static field, which is where Parcelable readers look for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<*> = Creator()
    }

    class Creator : Parcelable.Creator<HomePageTabItemType?> {
        override fun createFromParcel(`in`: Parcel): HomePageTabItemType {
            // An unknown name makes valueOf throw, and a null string fails at the !! check.
            return HomePageTabItemType.valueOf(`in`.readString()!!)
        }

        override fun newArray(size: Int): Array<HomePageTabItemType?> {
            return arrayOfNulls<HomePageTabItemType>(size)
        }
    }
}
