/*
 * Gives Gson the full List<String> generic type for parsing JSON string lists.
 */
package com.alsalix.cbxgfg.ccvvbb

import com.google.gson.reflect.TypeToken

class StringListToken : TypeToken<List<String>>()
