/*
 * Treats null and a zero-length string alike as empty. A string of spaces counts as not empty.
 */
package common.util.tools

object StringUtil {
    fun isEmpty(s: String?): Boolean = s.isNullOrEmpty()
}
