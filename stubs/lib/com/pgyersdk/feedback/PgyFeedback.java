/*
 * Plain stand-in written for this project, standing in for the Pgyer SDK feedback
 * (com.pgyersdk.feedback.PgyFeedback), a host service not rebuilt here.
 */
package com.pgyersdk.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

/**
 * Feedback with no feedback server: a dialog takes the text, which is logged when sent.
 */
public class PgyFeedback {
    private static final PgyFeedback INSTANCE = new PgyFeedback();

    private PgyFeedback() {
    }

    public static PgyFeedback getInstance() {
        return INSTANCE;
    }

    public AlertDialog showDialog(Context context) {
        final EditText input = new EditText(context);
        input.setHint("请输入反馈内容");
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("意见反馈")
                .setView(input)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Log.i("PgyFeedback", "feedback: " + input.getText().toString());
                        d.dismiss();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        return dialog;
    }
}
