/*
 * Builds a prompt dialog from the dialog_prompt layout, shows it, sets its text and wires its OK
 * and Cancel buttons. Each button carries the dialog as its tag, so the one shared clickListener
 * can dismiss whichever dialog the pressed button belongs to.
 */
package com.nortarex.plug.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syratec.www.hma.R;

/**
 * 对话框
 */
public class CommonDialog
{

    /**
     * 弹出提示对话框
     */
    public Dialog showPromptDialog(Context context, String prompt, int width, int height,
        final View.OnClickListener onClickListener)
    {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_prompt);
        // The window size is changed only when width or height is nonzero. If only one is nonzero,
        // the other is still written as 0.
        if (width != 0 || height != 0)
        {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = width;
            params.height = height;
            dialog.getWindow().setAttributes(params);
        }
        dialog.show();
        TextView tvPrompt = (TextView) dialog.findViewById(R.id.tvPrompt);
        tvPrompt.setText(prompt);

        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        btnOK.setTag(dialog);
        if (onClickListener != null)
        {
            // With a caller listener, OK runs that listener first and then dismisses the dialog,
            // so callers need not dismiss it themselves.
            btnOK.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (onClickListener != null)
                    {
                        onClickListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }
        else
        {
            btnOK.setTag(dialog);
            // Without a caller listener, OK behaves like Cancel and only dismisses the dialog.
            btnOK.setOnClickListener(clickListener);
        }

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setTag(dialog);
        btnCancel.setOnClickListener(clickListener);
        return dialog;
    }

    
    /** 
     *设置点击事件监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Any view given this listener must be a Button whose tag is its Dialog, as
            // showPromptDialog sets up; otherwise the cast or the dismiss call fails.
            Button b = (Button) v;
            Dialog d = (Dialog) b.getTag();
            d.dismiss();
        }
    };
}
