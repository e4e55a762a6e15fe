/*
 * Builds the text and title views for UiComponent.Text and UiComponent.Title and styles them from
 * the component's properties. Each builder inflates its binding, renders the attribute text as
 * Markdown with Markwon, then posts a styling pass to the view. Both styling passes apply the same
 * steps in a fixed order, since later steps read what earlier ones set. Fonts are resolved by name
 * from assets or res/font and memoised in FontManager.fontCache, shared by every view built here.
 */
package com.jalrador.sdk2.inquiry.ui.components

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.jalrador.sdk2.inquiry.ui.FontManager
import com.jalrador.sdk2.inquiry.ui.databinding.Pi2UiTextBinding
import com.jalrador.sdk2.inquiry.ui.databinding.Pi2UiTitleBinding
import com.jalrador.sdk2.inquiry.ui.dpToPx
import com.jalrador.sdk2.inquiry.ui.network.StyleElements
import com.jalrador.sdk2.inquiry.ui.network.UiComponent
import com.jalrador.sdk2.inquiry.ui.setMargins
import io.noties.markwon.Markwon

fun personaTextView(
    context: Context,
    component: UiComponent.Text
): TextView {
    val viewBinding =
        Pi2UiTextBinding.inflate(LayoutInflater.from(context))

    // When attributes is null, the inflated view is returned empty and unstyled, because the
    // styling post sits inside this block too.
    component.attributes?.run {
        Markwon.create(viewBinding.textView.context)
            .setMarkdown(viewBinding.textView, this.text)

        // The styling runs later on the UI thread, after this function has returned the view,
        // rather than during inflation.
        viewBinding.textView.post {
            applyStylingToText(viewBinding.textView, component)
        }
    }

    return viewBinding.root
}

fun titleView(
    context: Context,
    component: UiComponent.Title
): TextView {
    val viewBinding =
        Pi2UiTitleBinding.inflate(LayoutInflater.from(context))


    component.attributes?.run {
        Markwon.create(viewBinding.textView.context)
            .setMarkdown(viewBinding.textView, this.text)

        viewBinding.textView.post {
            applyStylingToTitle(viewBinding.textView, component)
        }
    }

    return viewBinding.root
}

/**
 * The order matters: fontSize must precede letterSpacing, which divides by the current size, and
 * fontName must precede fontWeight, which derives a weighted face from the current typeface.
 */
private fun applyStylingToText(textView: TextView, component: UiComponent.Text) {
    component.margin?.run { textView.setMargins(this) }
    component.textColor?.let { textView.setTextColor(Color.parseColor(it)) }
    component.fontSize?.let { textView.textSize = it.toFloat() }
    // The getter returns the size in pixels and letterSpacing is in ems, so a spacing of 2 on 48
    // px text becomes about 0.042 em.
    component.letterSpacing?.let { textView.letterSpacing = (it / textView.textSize).toFloat() }
    component.fontName?.run { setTypeface(textView, this) }
    component.fontWeight?.let {
        // Weighted Typeface.create needs API 28, and this guard requires 29, so weights are
        // ignored below Android 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setFontWeight(textView, it)
        }
    }

    component.justification?.let { setTextAlignment(textView, it) }
    component.lineHeight?.run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            textView.lineHeight = this.dpToPx.toInt()
        }
    }
}

private fun applyStylingToTitle(textView: TextView, component: UiComponent.Title) {
    component.margin?.run { textView.setMargins(this) }
    component.textColor?.let { textView.setTextColor(Color.parseColor(it)) }
    component.fontSize?.let { textView.textSize = it.toFloat() }
    component.letterSpacing?.let { textView.letterSpacing = (it / textView.textSize).toFloat() }
    component.fontName?.run { setTypeface(textView, this) }
    component.fontWeight?.let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setFontWeight(textView, it)
        }
    }
    component.justification?.let { setTextAlignment(textView, it) }
    // lineHeight is settable only from API 28, so older devices keep the default spacing.
    component.lineHeight?.run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            textView.lineHeight = this.dpToPx.toInt()
        }
    }
}

/**
 * Resolves "<fontName>.ttf" from the cache, then assets/fonts, then res/font, and caches the
 * outcome under the ".ttf" key.
 */
private fun setTypeface(textView: TextView, fontName: String) {
    val nameTtf = "${fontName}.ttf"

    // containsKey is used rather than a null check, so a cached null (a font found nowhere)
    // returns at once and skips the asset listing and resource lookup.
    if (FontManager.fontCache.containsKey(nameTtf)) {
        FontManager.fontCache[nameTtf]?.let {
            textView.typeface = it
        }
        return
    }
    var font: Typeface? = null

    // First try to get it from assets/fonts directory
    val fontNames = textView.context.assets.list("fonts/")
    // The asset match is exact and case-sensitive, e.g. "Inter" only matches "fonts/Inter.ttf".
    if (fontNames?.contains(nameTtf) == true) {
        font = Typeface.createFromAsset(textView.context.assets, "fonts/$nameTtf")
        textView.typeface = font
    } else {
        // If not, find it programmatically in res/font
        val id = textView.resources
            .getIdentifier(fontName.lowercase(), "font", textView.context?.packageName)
        if (id > 0) {
            font = ResourcesCompat.getFont(textView.context, id)
            font?.let {
                textView.typeface = it
            }
        }
    }
    // A null is stored when neither source has the font, and the textView then keeps its current
    // typeface.
    FontManager.fontCache[nameTtf] = font
}

private fun setFontWeight(textView: TextView, fontWeight: StyleElements.FontWeight) {
    val weightValue: Int = getFontWeightValue(fontWeight)

    // The weight is applied to the current typeface, which may come from setTypeface, with italic
    // always off.
    val typeface = Typeface.create(textView.typeface, weightValue, false)
    textView.typeface = typeface
}

private fun getFontWeightValue(fontWeight: StyleElements.FontWeight): Int {
    // These are the standard numeric weights from 100 to 900, e.g. BOLD gives 700.
    return when (fontWeight) {
        StyleElements.FontWeight.LIGHT -> 300
        StyleElements.FontWeight.NORMAL -> 400
        StyleElements.FontWeight.MEDIUM -> 500
        StyleElements.FontWeight.BOLD -> 700
        StyleElements.FontWeight.HEAVY -> 800
    }
}


private fun setTextAlignment(textView: TextView, justification: StyleElements.PositionType) {
    when (justification) {
        // START and END use the VIEW_ variants, so they follow layout direction and swap sides in
        // right-to-left locales.
        StyleElements.PositionType.START -> textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        StyleElements.PositionType.CENTER -> {
            textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
        StyleElements.PositionType.END -> {
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        }
    }
}
