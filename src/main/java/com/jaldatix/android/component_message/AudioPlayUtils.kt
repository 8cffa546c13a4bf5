/*
 * Declares an empty class with no members, state or behavior.
 */
package com.jaldatix.android.component_message

class AudioPlayUtils
