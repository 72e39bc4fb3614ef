/*
 * Orders PhotoDaoBean items by name, ascending, with null names first.
 */
package com.alsalix.cbxgfg.vvvccc

import java.util.Comparator
import scanapp.data.bean.PhotoDaoBean

class MediaItemSecondaryComparator<T> : Comparator<PhotoDaoBean?> {
    override fun compare(a: PhotoDaoBean?, b: PhotoDaoBean?): Int = compareValues(a!!.name, b!!.name)
}
