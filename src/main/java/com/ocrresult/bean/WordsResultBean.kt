package com.ocrresult.bean

/** One recognised text block. */
class WordsResultBean(var words: String? = null)
