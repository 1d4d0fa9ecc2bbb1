/*
 * Draws a vertical index of the 27 labels in b and reports which one the finger is over. onDraw
 * splits the view's height into equal rows and highlights the row at choose. dispatchTouchEvent
 * maps each touch to a row, updates choose, shows the letter in the optional TextView and calls
 * the listener. When the touch ends it clears the highlight and hides the TextView.
 */
package com.nortarex.plug.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syratec.www.hma.R;

/**
 * 右侧 A-Z 字母索引栏
 */
public class SideBarView extends View {
    public static String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index into b of the highlighted row; -1 means none, which is also the state after ACTION_UP
     * or ACTION_CANCEL.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        int singleHeight = height / b.length;
        for (int i = 0; i < b.length; i++) {
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
            if (i == choose) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(b[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(b[i], xPos, yPos, paint);
            // Reset after each label so the highlight colour and fake bold set for choose do not
            // carry into the next row; this is why every paint property is set again inside the
            // loop.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Scales the touch y to a row index: on a 540 px view, y = 110 gives 110 / 540 * 27 = 5.5,
        // so row 5, label "F". Touches above or below the view give values outside 0..26, which
        // the range check below ignores.
        final int c = (int) (event.getY() / getHeight() * b.length);
        switch (action) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            invalidate();
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            break;
        default:
            setBackgroundResource(R.drawable.sidebar_background);
            // The listener and the TextView update only when the row changes, so dragging within
            // one row reports it once.
            if (choose != c && c >= 0 && c < b.length) {
                if (onTouchingLetterChangedListener != null) {
                    onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
                }
                if (mTextDialog != null) {
                    mTextDialog.setText(b[c]);
                    mTextDialog.setVisibility(View.VISIBLE);
                }
                choose = c;
                invalidate();
            }
            break;
        }
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
