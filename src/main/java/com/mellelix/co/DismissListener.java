/*
 * Cancel-button listener for the player chooser; it closes the dialog and leaves the stored player
 * choice unchanged.
 */
package com.mellelix.co;

import android.content.DialogInterface;

/**
 * DismissListener simply dismisses the dialog it is attached to
 */
class DismissListener implements  DialogInterface.OnClickListener {
    final DetailActivityMobile activity;

    DismissListener(DetailActivityMobile activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
