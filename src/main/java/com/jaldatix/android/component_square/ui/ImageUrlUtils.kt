/*
 * Supplies fixed image URL strings for the square UI: one for a header image, one single image,
 * and a leading slice of a nine-entry list whose length the caller gives or leaves to chance.
 */
package com.jaldatix.android.component_square.ui

import java.util.Random

object ImageUrlUtils {
    fun head(): String {
        return "http://photocdn.sohu.com/20160115/mp54579098_1452825071125_2_th_fv23.jpeg"
    }

    fun single(): String {
        return "http://pic1.win4000.com/pic/d/1c/63d61524875.jpg"
    }

    /**
     * A size of 0, the default, asks for a random length; any other value is used as given.
     */
    fun list(size: Int = 0): List<String> {
        val list: MutableList<String> = mutableListOf(
                "http://pic1.win4000.com/pic/6/25/ae1f1637072.jpg",
                "http://pic1.win4000.com/pic/6/25/ae1f1637073.jpg",
                "http://pic1.win4000.com/pic/6/25/ae1f1637075.jpg",

                "http://pic1.win4000.com/pic/d/1c/63d61524875.jpg",
                "http://pic1.win4000.com/pic/d/1c/63d61524876.jpg",
                "http://pic1.win4000.com/pic/d/1c/63d61524877.jpg",
                "http://pic1.win4000.com/pic/d/1c/63d61524878.jpg",
                "http://pic1.win4000.com/pic/d/1c/63d61524879.jpg",
                "http://pic1.win4000.com/pic/6/25/ae1f1637076.jpg"
        )
        var s = size
        // pick a random non-zero size when none is given
        while (s == 0) {
            // nextInt(list.size) returns 0 to 8 and the loop retries on 0, so a random length is 1
            // to 8 and never all nine; for example, a draw of 3 yields the first three URLs.
            s = Random().nextInt(list.size)
        }
        // subList throws when s is negative or above 9.
        return list.subList(0, s)
    }
}
