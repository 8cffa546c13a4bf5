/*
 * Keeps a fixed list of 80 emoji code points, U+1F600 through U+1F64F, and renders any of them on
 * demand into a square bitmap by drawing the character with a Paint. init stores the screen
 * density that ensure and context-less drawing rely on, so ensure does nothing until init has run.
 * Panels use the list by position through getEmojiCode and getEmojiDrawable, while ensure scans
 * message text and overlays each matching code point with a 20dp drawing.
 */
package com.jaldatix.android.component_message.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan

/**
 * The emoji of the chat's expression panel: the Unicode faces U+1F600..U+1F64F. Each is drawn from
 * its character (no image assets), and ensure puts those drawings into a text.
 */
object AndroidEmoji {

    class EmojiInfo(val code: Int)

    private const val FIRST = 0x1F600
    private const val LAST = 0x1F64F

    /**
     * 80 entries: position 0 is U+1F600 and position 79 is U+1F64F.
     */
    private val emojiList: MutableList<EmojiInfo> = (FIRST..LAST).map { EmojiInfo(it) }.toMutableList()
    private var density = 0f

    fun init(context: Context) {
        density = context.applicationContext.resources.displayMetrics.density
    }

    /**
     * Returns the list itself, so a change made through it also changes what getEmojiCode and
     * getEmojiDrawable see.
     */
    fun getEmojiList(): MutableList<EmojiInfo> = emojiList

    fun getEmojiCode(position: Int): Int = emojiList[position].code

    /**
     * The emoji at position drawn 32dp square; null for a position outside the list.
     */
    fun getEmojiDrawable(context: Context, position: Int): Drawable? {
        if (position < 0 || position >= emojiList.size) return null
        return draw(context, emojiList[position].code, 32f)
    }

    /**
     * The text with each emoji of the list shown by its drawing (an ImageSpan over its chars); the
     * text is returned as it is before init.
     */
    fun ensure(text: String?): CharSequence {
        if (text == null) return ""
        if (density == 0f) return text
        val builder = SpannableStringBuilder(text)
        var i = 0
        while (i < text.length) {
            // Walks by code point: these emoji lie above U+FFFF, so each takes two chars (a
            // surrogate pair), and the span from i to i + 2 covers both.
            val code = text.codePointAt(i)
            val count = Character.charCount(code)
            if (code in FIRST..LAST) {
                // A new bitmap is drawn for every emoji found; with no context, the density stored
                // by init sets its size.
                val drawable = draw(null, code, 20f)
                builder.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            i += count
        }
        return builder
    }

    private fun draw(context: Context?, code: Int, sizeDp: Float): Drawable {
        // Scale comes from the given context, else from init's density, else 1. At density 3, a
        // 20dp drawing is 60 px square with 48 px text.
        val scale = context?.resources?.displayMetrics?.density ?: if (density == 0f) 1f else density
        val size = Math.max(1, (sizeDp * scale).toInt())
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = size * 0.8f
        paint.textAlign = Paint.Align.CENTER
        val canvas = Canvas(bitmap)
        // ascent is negative, so subtracting the mean of descent and ascent moves the baseline
        // down until the glyph's box is centred vertically in the bitmap.
        val baseline = size / 2f - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(String(Character.toChars(code)), size / 2f, baseline, paint)
        val drawable = BitmapDrawable(context?.resources, bitmap)
        drawable.setBounds(0, 0, size, size)
        return drawable
    }
}
