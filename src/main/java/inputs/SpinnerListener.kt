package inputs

import android.view.View
import android.widget.AdapterView

/** Hears the item chosen on a spinner, as its text. */
interface SpinnerListener : AdapterView.OnItemSelectedListener {
    fun onItemSelected(item: String, position: Int)

    /**
     * The item's toString is handed on, so items must print as their shown text.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) =
        onItemSelected(parent?.getItemAtPosition(position).toString(), position)

    /**
     * A cleared selection is ignored.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
