/*
 * Builds a titled AlertDialog in the given activity, with yes and no buttons labelled from string
 * resources, and shows it at once. Each button runs its listener and then dismisses the dialog.
 */
package analytics

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import cz.ixvofen.iqtest.R

/**
 * A yes/no question; a null onNo only closes the dialog.
 */
object ExitDialogs {

    fun show(
        activity: Activity,
        title: String,
        message: String,
        onYes: DialogInterface.OnClickListener,
        onNo: DialogInterface.OnClickListener?
    ) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.dialog_yes, onYes)
            .setNegativeButton(R.string.dialog_no, onNo)
            .show()
    }
}
