package header

/** What the menu's header shows of the branch's terms; outTime is the delivery or pickup time as text. */
data class HeaderMenuData(
    val workTime: String,
    val isPickup: Boolean,
    val outTime: String,
    val isShowCategoryTab: Boolean,
    val deliveryCostText: String,
    val isShowArrow: Boolean,
    val minimalOrder: Double,
    val isDeliveryCostVisible: Boolean,
)
