/*
 * Keeps two maximum lengths, 24 for user names and 1000 for messages; nothing here enforces them.
 */
package com.jaldatix.android.commonlibrary.constants

interface LengthConstants{

    interface User{
        companion object{
           const val NAME_LENGTH_MAX=24
        }
    }

    interface Message{
        companion object{
            const val NAME_LENGTH_MAX=1000
        }
    }

}
