package s2

import androidx.fragment.app.Fragment

/** A screen of MainActivity (opened through App.secondaryStore, the router). */
open class BaseFragment : Fragment()
