/*
 * Builds text in which one substring is coloured and passes clicks on it to a listener.
 */
package sdk.base.lib.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

public class SpanUtils {

    /**
     * text 中的 clickText 着色并可点击
     */
    public static SpannableString buildClickableText(String color, String text, String clickText, final View.OnClickListener listener) {
        SpannableString span = new SpannableString(text);
        // clickText must occur in text, and only its first occurrence gets the spans.
        int start = text.indexOf(clickText);
        int end = start + clickText.length();
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // color must be in a form Color.parseColor accepts, such as "#FF0000"; this span covers
        // the same range as the click span.
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
