/*
 * Shows a fixed list of offers in a RecyclerView with a single view type. onCreateViewHolder
 * builds a bare BaseTextView card with a rounded, themed background, and onBindViewHolder only
 * sets its text.
 */
package specialoffer

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.presentation.base.view.base.BaseTextView
import l2.dp
import l2.getThemeColor
import l2.setRoundBackground

/** The branch's special offers as cards of their name and description. */
class SpecialOfferAdapter(private val offers: List<SpecialOffer>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = offers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val card = BaseTextView(context).apply {
            setRoundBackground(context.resources.getDimension(R.dimen.main_radius), context.dp(12), context.getThemeColor(R.attr.colorParameterBackground))
        }
        // The holder adds nothing of its own, so binding reaches the text through itemView.
        return object : RecyclerView.ViewHolder(card) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null name or description is left out. An offer with only one of them shows one line,
        // and an offer with neither shows an empty card.
        val offer = offers[position]
        (holder.itemView as BaseTextView).text = listOfNotNull(offer.name, offer.description).joinToString("\n")
    }
}
