package s2

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/** A screen of MainActivity (opened through App.router), showing its layout. */
open class BaseFragment(@LayoutRes layout: Int = 0) : Fragment(layout)
