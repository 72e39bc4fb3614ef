/*
 * A Gson type token that keeps the List<String> generic type at runtime.
 */
package com.alsalix.cbxgfg.ccvvbb

import com.google.gson.reflect.TypeToken

class StringListTokenSecond : TypeToken<List<String>>()
