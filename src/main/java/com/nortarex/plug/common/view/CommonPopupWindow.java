/*
 * A popup window whose content is either a caller-supplied view or a TextView on a prompt
 * background. Both constructors end in init, which makes the popup focusable and closable by
 * touching outside it. The view constructor sets no size, unlike the prompt constructor.
 */
package com.nortarex.plug.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syratec.www.hma.R;

public class CommonPopupWindow extends PopupWindow
{
    public CommonPopupWindow(Context context, View view)
    {
        setContentView(view);
        init();
    }

    public CommonPopupWindow(Context context, String prompt)
    {
        TextView view = new TextView(context);
        setContentView(view);
        view.setBackgroundResource(R.drawable.prompt);
        view.setText(prompt);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        init();
    }

    private void init()
    {
        // A fully transparent background gives PopupWindow the background drawable that its
        // outside-touch dismissal relies on in older platform versions, without showing anything
        // around the content.
        ColorDrawable cd = new ColorDrawable(Color.argb(0, 0, 0, 0));
        setBackgroundDrawable(cd);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
    }

}
