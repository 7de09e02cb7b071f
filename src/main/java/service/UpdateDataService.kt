package service

import api.command.BranchDataCommand
import javax.inject.Inject
import w1.RequestCallback
import z1.NorneNoController

/**
 * Reads the chosen branch's data again in the background; the controller stores the answer.
 */
class UpdateDataService @Inject constructor(private val controller: NorneNoController) {

    fun updateData() {
        // The callback has no handlers, so nothing here sees the answer or an exception.
        controller.executeCommand(BranchDataCommand(), RequestCallback())
    }
}
