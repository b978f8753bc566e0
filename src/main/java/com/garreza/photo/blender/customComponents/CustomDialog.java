package com.garreza.photo.blender.customComponents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garreza.photo.blender.EditorActivity;

/**
 * Type 1 asks before leaving unsaved work: yes sets EditorActivity.dialogCloseResponse to 1, no
 * leaves it as it is. Either answer dismisses the dialog, so its dismiss listener reads the answer.
 */
public class CustomDialog extends AlertDialog {

    public CustomDialog(Context context, int type) {
        super(context);
        if (type == 1) {
            setMessage("Leave without saving?");
            setButton(BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EditorActivity.dialogCloseResponse = 1;
                }
            });
            setButton(BUTTON_NEGATIVE, "No", (DialogInterface.OnClickListener) null);
        }
    }
}
