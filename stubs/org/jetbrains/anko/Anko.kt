// Stand-in for Anko (org.jetbrains.anko), which no registry serves: only the extension functions and
// properties this app imports.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals

/** Starts activity T with the pairs as intent extras. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : View> Activity.find(id: Int): T = findViewById(id)

/**
 * Anko's textColor has no getter and throws when read; this stub returns currentTextColor instead.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/**
 * Write-only: a view does not keep the id of its background. The receiver is nullable because the app sets it
 * on the result of the support AlertDialog's findViewById, which is annotated @Nullable; a null view fails.
 */
var View?.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource has no getter")
    set(value) = requireNotNull(this) { "backgroundResource set on a null view" }.setBackgroundResource(value)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

var TextView.isSelectable: Boolean
    get() = isTextSelectable
    set(value) = setTextIsSelectable(value)

var TextView.singleLine: Boolean
    get() = maxLines == 1
    set(value) = setSingleLine(value)

/** Write-only: sets all four margins. */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = throw UnsupportedOperationException("margin has no getter")
    set(value) = setMargins(value, value, value, value)

fun TextView.setTextColorResource(colorId: Int) = setTextColor(ContextCompat.getColor(context, colorId))

// The app imports these two names from Anko, but its calls reach the framework members of the same
// name (members win over extensions). They exist so that the imports resolve, and do the same thing.
// Their JVM names differ from the textColor/backgroundResource setters, which take these signatures.
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
@JvmName("setTextColorValue")
fun TextView.setTextColor(color: Int) = setTextColor(color)

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
@JvmName("setBackgroundResourceId")
fun View.setBackgroundResource(resId: Int) = setBackgroundResource(resId)
