/*
 * Captures List<String> for Gson so string arrays deserialize with their element type.
 */
package com.alsalix.cbxgfg.ccvvbb

import com.google.gson.reflect.TypeToken

class StringListTokenAlt : TypeToken<List<String>>()
