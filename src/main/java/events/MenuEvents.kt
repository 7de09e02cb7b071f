package events

import k1.Tracker

/** What the client does on the menu, reported to analytics. */
object MenuEvents {
    /**
     * Analytics finds this event by the name "category_cut".
     */
    fun categoryCutClicked() = Tracker.track("category_cut")
}
