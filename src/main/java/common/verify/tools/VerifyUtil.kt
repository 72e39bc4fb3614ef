/*
 * Checks phone numbers with one whole-string regular expression, so spaces, a plus sign or a
 * country code make the check fail.
 */
package common.verify.tools

object VerifyUtil {
    /** A mainland mobile number: 11 digits starting 13 to 19. */
    fun isValidPhone(phone: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(phone)
}
