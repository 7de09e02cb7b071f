package r2

import androidx.appcompat.app.AlertDialog

/** An OK button that closes the dialog and runs negativeButtonListener. */
fun AlertDialog.Builder.withDialog(negativeButtonListener: () -> Unit): AlertDialog.Builder =
    setNegativeButton(android.R.string.ok) { _, _ -> negativeButtonListener() }
