package core

import z1.NorneNoController

/**
 * The app's single instances, made once as the app builds its component.
 */
class AppDependencies {
    /**
     * Built once with this object and shared by everything that takes it from here.
     */
    val norneNoController = NorneNoController()
}
