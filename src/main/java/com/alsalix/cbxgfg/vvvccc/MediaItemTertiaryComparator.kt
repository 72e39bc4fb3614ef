/*
 * Orders PhotoDaoBean items by createTime, ascending, with null times first.
 */
package com.alsalix.cbxgfg.vvvccc

import java.util.Comparator
import scanapp.data.bean.PhotoDaoBean

class MediaItemTertiaryComparator<T> : Comparator<PhotoDaoBean?> {
    /**
     * A null item makes the !! operator throw.
     */
    override fun compare(a: PhotoDaoBean?, b: PhotoDaoBean?): Int = compareValues(a!!.createTime, b!!.createTime)
}
