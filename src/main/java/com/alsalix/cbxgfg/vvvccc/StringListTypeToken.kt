/*
 * Gson type token that keeps the List<String> type for decoding.
 */
package com.alsalix.cbxgfg.vvvccc

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>() {}
