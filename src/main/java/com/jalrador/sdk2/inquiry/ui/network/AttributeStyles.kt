/*
 * Defines small style wrappers, each holding one style value (InputTextFontFamilyStyle holds
 * five), that Moshi can build from JSON through generated adapters and that Android can carry
 * through a Parcel. Every wrapper's writeToParcel writes its fields in declared order, and its
 * companion CREATOR reads them back in that same order. The bytes of each field come from the
 * nested StyleElements type's own writeToParcel and CREATOR. Each nullable field is preceded by an
 * int flag: 0 means null and 1 means present. The reader checks that flag with != 0 before it
 * reads the value, while non-null fields are written with no flag. A writer and its reader must
 * stay in step, because nothing else in the stream marks where one field ends and the next begins.
 */
package com.jalrador.sdk2.inquiry.ui.network

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * Only groups the nested style classes and has no members of its own. The suppression keeps lint
 * quiet about classes that nothing in this file refers to.
 */
@Suppress("unused")
class AttributeStyles {
    /**
     * Holds a required base color. Its parcel form is exactly the SimpleElementColor bytes, with
     * no presence flag in front.
     */
    @JsonClass(generateAdapter = true)
    class BackgroundColorStyle(
        val base: StyleElements.SimpleElementColor,
    ) : Parcelable {
        /**
         * Returning 0 follows the Parcelable contract for objects that carry no special contents
         * such as file descriptors. Every wrapper here does the same.
         */
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // No flag is written because base is non-null. createFromParcel must therefore read
            // the color straight away, without first consuming an int.
            base.writeToParcel(out, flags)
        }

        /**
         * Naming the companion CREATOR makes Kotlin expose it as a static field called CREATOR.
         * Android looks up that field by name when it rebuilds a Parcelable.
         */
        companion object CREATOR : Parcelable.Creator<BackgroundColorStyle> {
            override fun createFromParcel(parcel: Parcel): BackgroundColorStyle {
                // The parcel must be positioned at bytes written by
                // SimpleElementColor.writeToParcel. Reading a flag here would shift every later
                // read by one int.
                return BackgroundColorStyle(
                    StyleElements.SimpleElementColor.CREATOR.createFromParcel(parcel)
                )
            }

            /**
             * Fills the typed array that Parcel asks for with nulls. A size of 0 gives an empty
             * array.
             */
            override fun newArray(size: Int): Array<BackgroundColorStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds a required header button color. It has the same single-color layout as
     * BackgroundColorStyle.
     */
    @JsonClass(generateAdapter = true)
    class HeaderButtonColorStyle(
        val headerButton: StyleElements.SimpleElementColor,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The bytes written here carry no tag naming HeaderButtonColorStyle. A
            // BackgroundColorStyle parcel would read back through this CREATOR without error, so
            // the caller must know which type it is unpacking.
            headerButton.writeToParcel(out, flags)
        }

        companion object CREATOR : Parcelable.Creator<HeaderButtonColorStyle> {
            override fun createFromParcel(parcel: Parcel): HeaderButtonColorStyle {
                return HeaderButtonColorStyle(
                    StyleElements.SimpleElementColor.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<HeaderButtonColorStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds an optional measurement set for the footer border width. A missing value survives a
     * parcel round trip as null.
     */
    @JsonClass(generateAdapter = true)
    class FooterBorderWidthStyle(
        val base: StyleElements.DPMeasurementSet?,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // For a null base only a single int 0 is written, which Parcel stores in four bytes.
            // The reader then returns null without touching DPMeasurementSet.
            if (base == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                // The 1 written just above tells the reader that DPMeasurementSet bytes follow
                // directly after it.
                base.writeToParcel(out, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<FooterBorderWidthStyle> {
            override fun createFromParcel(parcel: Parcel): FooterBorderWidthStyle {
                // The int read here is the presence flag that writeToParcel wrote. Any non-zero
                // value counts as present, although the writer only ever produces 1.
                return FooterBorderWidthStyle(
                    if (parcel.readInt() != 0) {
                        StyleElements.DPMeasurementSet.CREATOR.createFromParcel(parcel)
                    } else null
                )
            }

            override fun newArray(size: Int): Array<FooterBorderWidthStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds an optional measurement set for footer padding. Its parcel layout matches
     * FooterBorderWidthStyle: a flag, then the set only when the flag is 1.
     */
    @JsonClass(generateAdapter = true)
    class FooterPaddingStyle(
        val base: StyleElements.DPMeasurementSet?,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // A null base still writes its flag. The reader therefore always consumes at least one
            // int for this class.
            if (base == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                base.writeToParcel(out, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<FooterPaddingStyle> {
            override fun createFromParcel(parcel: Parcel): FooterPaddingStyle {
                // When the flag is 0 the constructor receives null. Nothing more is read, which
                // leaves the parcel at the next field's bytes.
                return FooterPaddingStyle(
                    if (parcel.readInt() != 0) {
                        StyleElements.DPMeasurementSet.CREATOR.createFromParcel(parcel)
                    } else null
                )
            }

            override fun newArray(size: Int): Array<FooterPaddingStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds an optional single measurement for spacer width. It uses DPMeasurement rather than the
     * measurement set used by the footer styles.
     */
    @JsonClass(generateAdapter = true)
    class SpacerWidthStyle(
        val base: StyleElements.DPMeasurement?,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            if (base == null) {
                out.writeInt(0)
            } else {
                // For example, a present width writes 1 followed by DPMeasurement's own bytes. A
                // null width writes 0 alone.
                out.writeInt(1)
                base.writeToParcel(out, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<SpacerWidthStyle> {
            override fun createFromParcel(parcel: Parcel): SpacerWidthStyle {
                // The measurement's bytes are read only after a non-zero flag. This mirrors the
                // branch in writeToParcel.
                return SpacerWidthStyle(
                    if (parcel.readInt() != 0) {
                        StyleElements.DPMeasurement.CREATOR.createFromParcel(parcel)
                    } else null
                )
            }

            override fun newArray(size: Int): Array<SpacerWidthStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds an optional spacer height. Its layout is identical to SpacerWidthStyle, so its reader
     * and writer must change together if either one does.
     */
    @JsonClass(generateAdapter = true)
    class SpacerHeightStyle(
        val base: StyleElements.DPMeasurement?,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            if (base == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                base.writeToParcel(out, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<SpacerHeightStyle> {
            override fun createFromParcel(parcel: Parcel): SpacerHeightStyle {
                // A flag of 0 yields a SpacerHeightStyle whose base is null. Callers must handle a
                // missing height.
                return SpacerHeightStyle(
                    if (parcel.readInt() != 0) {
                        StyleElements.DPMeasurement.CREATOR.createFromParcel(parcel)
                    } else null
                )
            }

            override fun newArray(size: Int): Array<SpacerHeightStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds five independent optional font names: a base and four for the parts of a text input.
     * Each one may be null regardless of the others.
     */
    @JsonClass(generateAdapter = true)
    class InputTextFontFamilyStyle(
        val base: StyleElements.FontName?,
        val value: StyleElements.FontName?,
        val placeholder: StyleElements.FontName?,
        val label: StyleElements.FontName?,
        val error: StyleElements.FontName?,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Writes five flag-and-value pairs in the order base, value, placeholder, label, error.
         * For example, with only label set the stream is 0, 0, 0, 1, the label bytes, then 0.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            if (base == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                base.writeToParcel(out, flags)
            }
            // Each field gets its own flag. A null value does not stop the later fields from being
            // written.
            if (value == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                value.writeToParcel(out, flags)
            }
            if (placeholder == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                placeholder.writeToParcel(out, flags)
            }
            if (label == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                label.writeToParcel(out, flags)
            }
            if (error == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                error.writeToParcel(out, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<InputTextFontFamilyStyle> {
            override fun createFromParcel(parcel: Parcel): InputTextFontFamilyStyle {
                // Kotlin evaluates constructor arguments left to right, so the five flag reads
                // happen in the writer's order. Reordering the constructor parameters without also
                // reordering writeToParcel would put each font in the wrong field.
                return InputTextFontFamilyStyle(
                    if (parcel.readInt() != 0) {
                        StyleElements.FontName.CREATOR.createFromParcel(parcel)
                    } else null,
                    if (parcel.readInt() != 0) {
                        StyleElements.FontName.CREATOR.createFromParcel(parcel)
                    } else null,
                    if (parcel.readInt() != 0) {
                        StyleElements.FontName.CREATOR.createFromParcel(parcel)
                    } else null,
                    if (parcel.readInt() != 0) {
                        StyleElements.FontName.CREATOR.createFromParcel(parcel)
                    } else null,
                    if (parcel.readInt() != 0) {
                        StyleElements.FontName.CREATOR.createFromParcel(parcel)
                    } else null
                )
            }

            override fun newArray(size: Int): Array<InputTextFontFamilyStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds a required footer color. Like BackgroundColorStyle, it is written with no presence
     * flag.
     */
    @JsonClass(generateAdapter = true)
    class FooterColorStyle(
        val base: StyleElements.SimpleElementColor,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Writes only the color bytes. A null cannot reach here because base is a non-null
            // type.
            base.writeToParcel(out, flags)
        }

        companion object CREATOR : Parcelable.Creator<FooterColorStyle> {
            override fun createFromParcel(parcel: Parcel): FooterColorStyle {
                return FooterColorStyle(
                    StyleElements.SimpleElementColor.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<FooterColorStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds an optional position for justifying an image. The Position bytes follow a 1 flag and
     * are omitted after a 0.
     */
    @JsonClass(generateAdapter = true)
    class ImageJustifyStyle(
        val base: StyleElements.Position?,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            if (base == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                base.writeToParcel(out, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<ImageJustifyStyle> {
            override fun createFromParcel(parcel: Parcel): ImageJustifyStyle {
                // A flag of 0 gives a null base. Otherwise Position's CREATOR reads the value that
                // writeToParcel wrote.
                return ImageJustifyStyle(
                    if (parcel.readInt() != 0) {
                        StyleElements.Position.CREATOR.createFromParcel(parcel)
                    } else null
                )
            }

            override fun newArray(size: Int): Array<ImageJustifyStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds an optional image width as a single DPMeasurement, written behind the usual int flag.
     */
    @JsonClass(generateAdapter = true)
    class ImageWidthStyle(
        val base: StyleElements.DPMeasurement?,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            if (base == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                base.writeToParcel(out, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<ImageWidthStyle> {
            override fun createFromParcel(parcel: Parcel): ImageWidthStyle {
                // Reads the flag and, only when it is non-zero, the width measurement that follows
                // it.
                return ImageWidthStyle(
                    if (parcel.readInt() != 0) {
                        StyleElements.DPMeasurement.CREATOR.createFromParcel(parcel)
                    } else null
                )
            }

            override fun newArray(size: Int): Array<ImageWidthStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds an optional image height. Its layout is the same as ImageWidthStyle.
     */
    @JsonClass(generateAdapter = true)
    class ImageHeightStyle(
        val base: StyleElements.DPMeasurement?,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            if (base == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                base.writeToParcel(out, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<ImageHeightStyle> {
            override fun createFromParcel(parcel: Parcel): ImageHeightStyle {
                // Returns an ImageHeightStyle with a null base when the flag is 0, consuming
                // nothing beyond that int.
                return ImageHeightStyle(
                    if (parcel.readInt() != 0) {
                        StyleElements.DPMeasurement.CREATOR.createFromParcel(parcel)
                    } else null
                )
            }

            override fun newArray(size: Int): Array<ImageHeightStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds an optional text color. Unlike BackgroundColorStyle and FooterColorStyle, this color
     * is nullable, so a flag comes before it in the parcel.
     */
    @JsonClass(generateAdapter = true)
    class TextBasedTextColorStyle(
        val base: StyleElements.SimpleElementColor?,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // This class's parcel form always begins with the null-or-present flag, even though
            // the color type matches the flagless color styles.
            if (base == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                base.writeToParcel(out, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<TextBasedTextColorStyle> {
            override fun createFromParcel(parcel: Parcel): TextBasedTextColorStyle {
                // The flag must be read before the color. Reading the color first would treat the
                // flag's int as part of the SimpleElementColor data.
                return TextBasedTextColorStyle(
                    if (parcel.readInt() != 0) {
                        StyleElements.SimpleElementColor.CREATOR.createFromParcel(parcel)
                    } else null
                )
            }

            override fun newArray(size: Int): Array<TextBasedTextColorStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds an optional line height as a single DPMeasurement, written behind the usual flag.
     */
    @JsonClass(generateAdapter = true)
    class TextBasedLineHeightStyle(
        val base: StyleElements.DPMeasurement?,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            if (base == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                base.writeToParcel(out, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<TextBasedLineHeightStyle> {
            override fun createFromParcel(parcel: Parcel): TextBasedLineHeightStyle {
                // Reads the flag and then, only when it is non-zero, the line height measurement.
                return TextBasedLineHeightStyle(
                    if (parcel.readInt() != 0) {
                        StyleElements.DPMeasurement.CREATOR.createFromParcel(parcel)
                    } else null
                )
            }

            override fun newArray(size: Int): Array<TextBasedLineHeightStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds an optional letter spacing measurement, written as a flag and then the value.
     */
    @JsonClass(generateAdapter = true)
    class TextBasedLetterSpacingStyle(
        val base: StyleElements.DPMeasurement?,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            if (base == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                base.writeToParcel(out, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<TextBasedLetterSpacingStyle> {
            override fun createFromParcel(parcel: Parcel): TextBasedLetterSpacingStyle {
                // A flag of 0 leaves letter spacing null, and the parcel position moves past that
                // int only.
                return TextBasedLetterSpacingStyle(
                    if (parcel.readInt() != 0) {
                        StyleElements.DPMeasurement.CREATOR.createFromParcel(parcel)
                    } else null
                )
            }

            override fun newArray(size: Int): Array<TextBasedLetterSpacingStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds an optional font weight container. Its bytes come from FontWeightContainer's own
     * writeToParcel.
     */
    @JsonClass(generateAdapter = true)
    class TextBasedFontWeightStyle(
        val base: StyleElements.FontWeightContainer?,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            if (base == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                base.writeToParcel(out, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<TextBasedFontWeightStyle> {
            override fun createFromParcel(parcel: Parcel): TextBasedFontWeightStyle {
                // FontWeightContainer's CREATOR is called only after a non-zero flag. The weight
                // is therefore decoded by that type and not here.
                return TextBasedFontWeightStyle(
                    if (parcel.readInt() != 0) {
                        StyleElements.FontWeightContainer.CREATOR.createFromParcel(parcel)
                    } else null
                )
            }

            override fun newArray(size: Int): Array<TextBasedFontWeightStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds an optional font size as a DPMeasurement, written behind the usual flag.
     */
    @JsonClass(generateAdapter = true)
    class TextBasedFontSizeStyle(
        val base: StyleElements.DPMeasurement?,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            if (base == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                base.writeToParcel(out, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<TextBasedFontSizeStyle> {
            override fun createFromParcel(parcel: Parcel): TextBasedFontSizeStyle {
                // Reads the flag and, when it is present, the font size measurement.
                return TextBasedFontSizeStyle(
                    if (parcel.readInt() != 0) {
                        StyleElements.DPMeasurement.CREATOR.createFromParcel(parcel)
                    } else null
                )
            }

            override fun newArray(size: Int): Array<TextBasedFontSizeStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds one optional font name for text. InputTextFontFamilyStyle, by contrast, carries five.
     */
    @JsonClass(generateAdapter = true)
    class TextBasedFontFamilyStyle(
        val base: StyleElements.FontName?,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            if (base == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                base.writeToParcel(out, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<TextBasedFontFamilyStyle> {
            override fun createFromParcel(parcel: Parcel): TextBasedFontFamilyStyle {
                // Reads one flag and at most one FontName. A parcel written by
                // InputTextFontFamilyStyle would not match this layout.
                return TextBasedFontFamilyStyle(
                    if (parcel.readInt() != 0) {
                        StyleElements.FontName.CREATOR.createFromParcel(parcel)
                    } else null
                )
            }

            override fun newArray(size: Int): Array<TextBasedFontFamilyStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds an optional position for justifying text. It uses the same Position type as
     * ImageJustifyStyle.
     */
    @JsonClass(generateAdapter = true)
    class TextBasedJustifyStyle(
        val base: StyleElements.Position?,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            if (base == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                base.writeToParcel(out, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<TextBasedJustifyStyle> {
            override fun createFromParcel(parcel: Parcel): TextBasedJustifyStyle {
                // A flag of 0 gives a null position. Otherwise Position's CREATOR reads the stored
                // value.
                return TextBasedJustifyStyle(
                    if (parcel.readInt() != 0) {
                        StyleElements.Position.CREATOR.createFromParcel(parcel)
                    } else null
                )
            }

            override fun newArray(size: Int): Array<TextBasedJustifyStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds an optional set of margins for text, stored as a DPMeasurementSet behind the usual
     * flag.
     */
    @JsonClass(generateAdapter = true)
    class TextBasedMarginStyle(
        val base: StyleElements.DPMeasurementSet?,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            if (base == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                base.writeToParcel(out, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<TextBasedMarginStyle> {
            override fun createFromParcel(parcel: Parcel): TextBasedMarginStyle {
                // Reads the flag and, when it is non-zero, the margin set that follows. This is
                // the reverse of the writeToParcel order.
                return TextBasedMarginStyle(
                    if (parcel.readInt() != 0) {
                        StyleElements.DPMeasurementSet.CREATOR.createFromParcel(parcel)
                    } else null
                )
            }

            override fun newArray(size: Int): Array<TextBasedMarginStyle?> {
                return arrayOfNulls(size)
            }
        }
    }
}
