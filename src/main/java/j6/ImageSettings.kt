package j6

/** The shapes that food images are cut to. */
object ImageSettings {
    /** Height to width. */
    enum class AspectRatio(private val ratio: Float) {
        DEFAULT_DESKTOP_FLOAT(0.66f),
        DEFAULT_MOBILE_APPS_FLOAT(0.6f),
        ONE_ONE_FLOAT(1f),
        FOUR_THREE_FLOAT(0.75f),
        /**
         * Height over width, e.g. 9 / 16 = 0.5625.
         */
        SIXTEEN_NINE_FLOAT(0.5625f);

        fun value(): Float = ratio
    }
}
