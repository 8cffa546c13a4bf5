/*
 * Groups Int codes by purpose in companion-object constants. Values repeat across groups, for
 * example ChooseType.DOUBLE, CommDialog.SINGLE_BUTTON and Gender.MALE are all 1, so a code is
 * meaningful only together with its group; the two Permission codes are consecutive.
 */
package com.jaldatix.android.commonlibrary.constants

interface IntConstants {

    interface Gender {
        companion object {
            const val MALE = 1
            const val FEMALE = 2
        }
    }

    interface REQUESTCODE {
        companion object {
            const val ALBUM_PREVIEW = 0x999
        }
    }

    interface CommDialog {
        companion object {
            const val SINGLE_BUTTON = 1
            const val DOUBLE_BUTTON = 2
        }
    }

    interface ChooseType {
        companion object {
            const val SINGLE = 0
            const val DOUBLE = 1
        }
    }

    interface Permission {
        companion object {
            const val REQUEST_CODE_OPEN_GPS = 0x1358
            const val REQUEST_CODE_OPEN_LOCATION_PERMISSION = 0x1359
        }
    }
}
