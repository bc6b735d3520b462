/*
 * Dialog whose title, message, two buttons and optional content view come from one inflated layout
 * and are filled by chained setters that return the dialog. Either button cancels the dialog and
 * then hands its listener the view given to setContent, or null if none was set, so the caller can
 * read input from it.
 */
package com.cq.wsj.beancare.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cq.wsj.beancare.R;

public class MyDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private View contentView;
    private FrameLayout contentViewContainer;

    /**
     * Private, so the public constructor fixes the style to R.style.Dialog.
     */
    private MyDialog(Activity context, int style) {
        super(context, style);
    }

    public MyDialog(Activity context) {
        this(context, R.style.Dialog);
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.dialog_layout, null);

        contentViewContainer = (FrameLayout) layout.findViewById(R.id.dialog_content);
        positiveButton = (Button) layout.findViewById(R.id.dialog_positive);
        negativeButton = (Button) layout.findViewById(R.id.dialog_negative);
        titleView = (TextView) layout.findViewById(R.id.dialog_title);
        messageView = (TextView) layout.findViewById(R.id.dialog_msg);

        // The layout was inflated without a parent, so its size is set here: full width, with
        // height wrapping the content.
        this.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public MyDialog setContent(View v) {

          contentView = v;
          // Each call adds another child to the container, but only the latest view is kept and
          // passed to listeners.
          contentViewContainer.addView(v);
          return this;
    }

    public MyDialog setPositive(String text, final PositiveListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel runs before the listener, so the dialog is already closing when the
                // callback reads the content view. A null listener just closes it.
                MyDialog.this.cancel();
                if (listener != null) {
                    listener.onClick(contentView);
                }
            }
        });

        return this;
    }

    public MyDialog setNegative(String text, final NegativeListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.this.cancel();
                if (listener != null) {
                    listener.onClick(contentView);
                }
            }
        });

        return this;
    }

    public MyDialog setTitle(String text) {
        titleView.setText(text);
        return this;
    }

    public MyDialog setMessage(String text) {
        messageView.setText(text);
        return this;
    }

    public static interface PositiveListener {
        void onClick(View v);
    }

    public static interface NegativeListener {
        void onClick(View v);
    }

}
