package e2

import com.norneno.data.dto.settings.isAlways
import p1.AppConfig2

/** Whether an order must name its date and time: the branch takes orders only in advance. */
object DateTimeSettings {
    /**
     * Read on each call from the current regional settings.
     */
    fun isEnabled(): Boolean = AppConfig2.getRegionalSettings()?.preOrderSettings.isAlways()
}
