/*
 * Category tabs are hidden exactly when AppConfig2 reports them disabled.
 */
package delivery

import p1.AppConfig2

object HeaderSettings {
    fun isCategoryTabHidden(): Boolean = !AppConfig2.isCategoryTabsEnabled()
}
