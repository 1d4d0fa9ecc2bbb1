/*
 * Inserts line breaks so text fits a given pixel width as measured by a Paint. The TextView
 * overload wraps each existing line separately and joins the results with newlines. The String
 * overload splits one line by estimating a chunk length and then correcting each chunk by
 * measurement.
 */
package com.nortarex.plug.menstrual.util;

import android.graphics.Paint;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * text 相关操作
 */
public class TextUtil {

    public static String autoWrap(TextView view) {
        String sourceTxt = view.getText().toString();

        Paint cPaint = view.getPaint(); // 将TextView 中的画笔拿到本地用

        // The view must already be laid out, since getWidth returns 0 before layout.
        float width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();

        String[] strings = sourceTxt.split("\n");

        LinkedList<String > lineTexts = new LinkedList<String >();

        for (String s : strings) {
            lineTexts.add(autoWrap(s, cPaint, width));
        }

        return TextUtil.toString(lineTexts);
    }

    public static String autoWrap(String sourceTxt, Paint paint, float maxWidth) {
        float width = paint.measureText(sourceTxt);

        if (width <= maxWidth)
            return sourceTxt;

        LinkedList<String > lineTexts = new LinkedList<String >();

        int length = sourceTxt.length();
        // Text measuring 250 px against a 100 px limit gives 3 areas, so a 30-character line
        // starts with chunks of delta 10.
        int areaCount = (int) Math.ceil(width / maxWidth);

        // 大致切分，调高start，end比较速度。
        // At least 1, or a width narrower than one character would never move on.
        int delta = Math.max(1, length / areaCount);
        int start = 0;
        int end = delta;

        for (; end <= length; ) {
            float len = paint.measureText(sourceTxt, start, end);
            // Too wide: step back until the chunk fits, then add one back so the shared end--
            // below restores the fitting end.
            if (len > maxWidth) {
                do {
                    end--;
                } while (end > start && paint.measureText(sourceTxt, start, end) > maxWidth);
                end++;
            } else if (len < maxWidth) {
                if (end == length) {
                    end--;
                }
                do {
                    end++;
                } while (paint.measureText(sourceTxt, start, end) < maxWidth && end < length);

                if (end == length) {
                    end++;
                }
            }

            end--;
            // A character wider than the line still takes a line of its own.
            if (end == start) {
                end++;
            }
            lineTexts.add(sourceTxt.substring(start, end));

            start = end;
            end += delta;
        }

        // end - delta is the start of the unfinished tail; everything from there goes on the last
        // line without being measured.
        if (end - delta < length) {
            lineTexts.add(sourceTxt.substring(end - delta));
        }

        return TextUtil.toString(lineTexts);
    }

    public static String toString(LinkedList<String> list) {
        StringBuilder sb = new StringBuilder();

        // Drains the list it is given, so the caller's list is empty afterwards.
        while (list.size() > 0) {
            String line = list.removeFirst();
            sb.append(line);

            if (list.size() != 0) // 不是尾巴添加\n 换行符。
                sb.append("\n");
        }

        return sb.toString();
    }

}
