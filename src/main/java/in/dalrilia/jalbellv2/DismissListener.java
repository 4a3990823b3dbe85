/*
 * Dialog button listener that only cancels its dialog; AppActivity uses it for No.
 */
package in.dalrilia.jalbellv2;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }


}
