package favorite

import api.command.GetFavoriteItemsCommand
import api.command.UpdateFavoriteCommand
import com.google.gson.JsonArray
import com.norneno.data.dto.foods.Food
import com.norneno.data.ws.response.FavoriteResponse
import com.norneno.data.ws.response.UpdateFavoriteResponse
import javax.inject.Inject
import javax.inject.Singleton
import prefs.AuthStorage
import request.JsonParams
import w1.RequestCallback
import z1.NorneNoController

/**
 * The signed-in client's favourite foods: read with GetFavoriteItemsCommand, and each change sent
 * whole with UpdateFavoriteCommand. Without a session there are none and changes are refused.
 */
@Singleton
class FavoriteRepository @Inject constructor(private val controller: NorneNoController) {
    private val ids = linkedSetOf<Int>()

    fun isFavorite(id: Int): Boolean = id in ids

    /** Reads the favourites, then calls done. */
    fun load(done: () -> Unit) {
        // Without a session, done is never called.
        if (AuthStorage.getSession() == null) return
        controller.executeCommand(GetFavoriteItemsCommand(), RequestCallback<FavoriteResponse>().apply {
            // An answer with no data keeps the current ids and skips done.
            onSuccess { answer -> answer.data?.let { ids.clear(); ids.addAll(it); done() } }
        })
    }

    /**
     * Adding an id that is already present still sends the whole list.
     */
    fun add(food: Food?): Boolean = food != null && change { ids.add(food.id) }

    fun removeById(id: Int): Boolean = change { ids.remove(id) }

    private fun change(edit: () -> Unit): Boolean {
        // Refused before edit runs, so ids never change without a session.
        if (AuthStorage.getSession() == null) return false
        edit()
        // The whole set is sent in insertion order on every change. The answer is not read, so the
        // local change stays even if the send fails.
        val body = JsonParams().apply { add("items", JsonArray().apply { ids.forEach(::add) }) }
        controller.executeCommand(UpdateFavoriteCommand(body), RequestCallback<UpdateFavoriteResponse>())
        return true
    }
}
