package format

import java.text.SimpleDateFormat
import java.util.Locale

/** The servers' date format, in Latin digits whatever the device's language. */
class AppDateFormat(pattern: String) : SimpleDateFormat(pattern, Locale.US)
