/*
 * Holds the labels and at most one selected label. setLabels and clearSelection redraw every row.
 * When a listener is given, a tap stores the label that the view hands back as the selection and
 * redraws, and only then calls the listener.
 */
package c5

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.dto.foods.Label
import com.norneno.presentation.feature.menu.view.LabelItemView

/**
 * Label chips (LabelItemView). With a listener a tap selects its chip, or on the selected one clears
 * the selection, and hands the label (or null) on.
 */
class LabelAdapter(private val listener: ((Label?) -> Unit)? = null) : RecyclerView.Adapter<LabelAdapter.Holder>() {
    private var labels: List<Label> = emptyList()
    /**
     * A tap sets this and clearSelection clears it. setLabels keeps it, so a label equal to it in
     * a new list is shown as selected.
     */
    private var selected: Label? = null

    class Holder(val view: LabelItemView) : RecyclerView.ViewHolder(view)

    fun setLabels(labels: List<Label>) {
        this.labels = labels
        notifyDataSetChanged()
    }

    fun getLabels(): List<Label> = labels

    fun clearSelection() {
        selected = null
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = labels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_label, parent, false) as LabelItemView
        // Without a listener the chips get no labelListener, so taps never change the selection.
        // The full redraw takes the selected state off the chip that had it before.
        if (listener != null) view.labelListener = { label ->
            selected = label
            notifyDataSetChanged()
            listener.invoke(label)
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.view.bindLabel(labels[position])
        // Compared with Label's equals. While nothing is selected, no row matches.
        holder.view.isSelected = labels[position] == selected
    }
}
