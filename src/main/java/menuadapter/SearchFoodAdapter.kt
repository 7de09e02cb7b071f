package menuadapter

import android.view.ViewGroup
import com.norneno.data.dto.foods.Food
import com.norneno.presentation.feature.menu.view.FoodItemView
import androidx.recyclerview.widget.RecyclerView
import favorite.FavoriteRepository
import t1.Basket

/** The foods found by a search, as FoodItemView rows; foods is the caller's list, read as it changes. */
class SearchFoodAdapter(
    private val listener: FoodItemView.FoodItemListener,
    private val foods: List<Food>,
    private val favorites: FavoriteRepository,
    private val basket: Basket?,
) : RecyclerView.Adapter<FoodHolder>() {

    /**
     * foods is read live, so the caller must notify this adapter after changing it.
     */
    override fun getItemCount(): Int = foods.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FoodHolder(parent)

    /**
     * basket may be null and goes to each row as it is.
     */
    override fun onBindViewHolder(holder: FoodHolder, position: Int) = holder.bind(foods[position], listener, favorites, basket, position)
}
