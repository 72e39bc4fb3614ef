/*
 * Gson type token that keeps the List<PhotoDaoBean> type for decoding.
 */
package com.alsalix.cbxgfg.vvvccc

import com.google.gson.reflect.TypeToken
import scanapp.data.bean.PhotoDaoBean

class MediaItemListTypeToken : TypeToken<List<PhotoDaoBean>>() {}
