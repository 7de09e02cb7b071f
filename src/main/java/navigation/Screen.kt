package navigation

import androidx.fragment.app.Fragment

/**
 * A screen that the router opens: its key (the fragment's tag and back-stack name) and how to make
 * its fragment.
 */
class Screen(val key: String, val fragment: () -> Fragment)
