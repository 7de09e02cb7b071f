package k2

/** The phone number formats the app takes: a country code and a mask (# for a digit) of the rest. */
object PhoneFormatter {
    class PhoneNumber(val formatId: String, val code: String, private val mask: String) {
        /**
         * How many digits the number takes, e.g. 10 for "(###) ###-##-##".
         */
        private val length = mask.count { it == '#' }

        /** The text's digits laid into the mask, as far as they go. */
        fun format(text: String): String {
            // Digits past the mask's length are dropped.
            val digits = text.filter(Char::isDigit).take(length)
            var next = 0
            return buildString {
                for (c in mask) {
                    // Stops at the last digit so no separators trail, e.g. "91234" gives "(912)
                    // 34".
                    if (next == digits.length) break
                    append(if (c == '#') digits[next++] else c)
                }
            }
        }

        /**
         * Counts every digit in the text, including any past the mask.
         */
        fun isValid(text: String): Boolean = text.count(Char::isDigit) == length

        /** The whole number: the code and the digits. */
        fun full(text: String): String = code + text.filter(Char::isDigit)
    }

    val formats = listOf(
        PhoneNumber("1", "+7", "(###) ###-##-##"),
        PhoneNumber("2", "+375", "(##) ###-##-##"),
    )

    /** The format of that id; the first one when the id is unknown. */
    fun getPhoneNumber(formatId: String?): PhoneNumber = formats.firstOrNull { it.formatId == formatId } ?: formats[0]
}
