/*
 * Defines the small value types that styles are built from. Each is read from JSON by a
 * Moshi-generated adapter and passed between Android components as a Parcelable. Each type writes
 * its fields to a Parcel, and its CREATOR reads them back in the same order, so the write and read
 * sides must change together. Optional values are written as an int flag, 1 for present and 0 for
 * absent, followed by the value only when it is present. Enum values are written by constant name
 * and read back with valueOf.
 */
package com.jalrador.sdk2.inquiry.ui.network

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The values the styles in AttributeStyles are made of. Like AttributeStyles, the outer class only
 * groups them under one name.
 */
@Suppress("unused")
class StyleElements {
    /**
     * A color as "#RRGGBB" or "#AARRGGBB", the forms Color.parseColor reads.
     */
    @JsonClass(generateAdapter = true)
    class SimpleElementColor(
        val value: String,
    ) : Parcelable {
        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(value)
        }

        companion object CREATOR : Parcelable.Creator<SimpleElementColor> {
            override fun createFromParcel(parcel: Parcel): SimpleElementColor {
                // The !! relies on writeToParcel having written a non-null value; readString
                // returns null for a null written string, and the !! would then throw.
                return SimpleElementColor(parcel.readString()!!)
            }

            /**
             * Returns a sized array of nulls, as Parcelable.Creator requires.
             */
            override fun newArray(size: Int): Array<SimpleElementColor?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A length in density-independent pixels; font sizes use it for sp.
     */
    @JsonClass(generateAdapter = true)
    class DPMeasurement(
        val dp: Double,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeDouble(dp)
        }

        companion object CREATOR : Parcelable.Creator<DPMeasurement> {
            override fun createFromParcel(parcel: Parcel): DPMeasurement {
                // Reads back the one double that writeToParcel wrote.
                return DPMeasurement(parcel.readDouble())
            }

            override fun newArray(size: Int): Array<DPMeasurement?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * One measurement per side; a side left out is null. The sides are flagged in the parcel in
     * the order top, bottom, left, right, the same scheme as the optional styles.
     */
    @JsonClass(generateAdapter = true)
    class DPMeasurementSet(
        val top: DPMeasurement?,
        val bottom: DPMeasurement?,
        val left: DPMeasurement?,
        val right: DPMeasurement?,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * With only top set, say to 8 dp, the parcel holds 1, 8.0, 0, 0, 0.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            listOf(top, bottom, left, right).forEach {
                if (it == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    it.writeToParcel(out, flags)
                }
            }
        }

        companion object CREATOR : Parcelable.Creator<DPMeasurementSet> {
            override fun createFromParcel(parcel: Parcel): DPMeasurementSet {
                // Arguments are evaluated in order, so each flag read is followed by its value's
                // read before the next side's flag, matching writeToParcel.
                return DPMeasurementSet(
                    if (parcel.readInt() != 0) DPMeasurement.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) DPMeasurement.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) DPMeasurement.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) DPMeasurement.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<DPMeasurementSet?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A font's name without extension, looked up in assets/fonts as name.ttf, then in res/font.
     */
    @JsonClass(generateAdapter = true)
    class FontName(
        val value: String,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(value)
        }

        companion object CREATOR : Parcelable.Creator<FontName> {
            override fun createFromParcel(parcel: Parcel): FontName {
                return FontName(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<FontName?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Enums travel in the parcel by their constant name.
     */
    @JsonClass(generateAdapter = true)
    class Position(
        val type: PositionType,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(type.name)
        }

        companion object CREATOR : Parcelable.Creator<Position> {
            override fun createFromParcel(parcel: Parcel): Position {
                // valueOf throws IllegalArgumentException for a name that is not a PositionType
                // constant.
                return Position(PositionType.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<Position?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Wraps a font weight the same way Position wraps a position type, by its constant name in the
     * parcel.
     */
    @JsonClass(generateAdapter = true)
    class FontWeightContainer(
        val type: FontWeight,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(type.name)
        }

        companion object CREATOR : Parcelable.Creator<FontWeightContainer> {
            override fun createFromParcel(parcel: Parcel): FontWeightContainer {
                // valueOf throws IllegalArgumentException for a name that is not a FontWeight
                // constant.
                return FontWeightContainer(FontWeight.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<FontWeightContainer?> {
                return arrayOfNulls(size)
            }
        }
    }

    enum class FontWeight {
        @Json(name = "light") LIGHT,
        @Json(name = "normal") NORMAL,
        @Json(name = "medium") MEDIUM,
        @Json(name = "bold") BOLD,
        @Json(name = "heavy") HEAVY
    }

    /**
     * The JSON strings start, center and end map to these constants, while the parcel uses the
     * uppercase constant names instead.
     */
    enum class PositionType {
        @Json(name = "start") START,
        @Json(name = "center") CENTER,
        @Json(name = "end") END
    }
}
