package n2

import androidx.appcompat.app.AppCompatActivity
import app.session.ThemeManager

/**
 * The app's activities: one made before ThemeManager.recreateTheme() recreates itself when it
 * comes back, to take the new colours.
 */
open class BaseActivity : AppCompatActivity() {
    /**
     * Taken when the activity is made, to compare with the current version on every resume.
     */
    private val themeVersion = ThemeManager.themeVersion

    override fun onResume() {
        super.onResume()
        // The new instance takes the new version, so the activity recreates only once per change.
        if (themeVersion != ThemeManager.themeVersion) recreate()
    }
}
