/*
 * Shows a titled dialog whose body is a padded TextView built in code, holding either plain text
 * or text with one range coloured red.
 */
package singa.tech.ghartak.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class MyDialog {

    public static void alertDialogShow(Context context, String title, String msg) {
        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        // Only this variant sizes the window to its content and centres it.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        setText(dialog, title, msg);
        dialog.show();
    }

    public static void dialogwithSpannableShow(Context context, String title, String finalResult, int start, int end) {
        Dialog dialog = new Dialog(context);

        SpannableStringBuilder spanBldr = new SpannableStringBuilder(finalResult);
        ForegroundColorSpan foreSpan = new ForegroundColorSpan(Color.RED);
        // start and end index into finalResult, with end exclusive: for "Total 50" with 6 and 8,
        // only "50" turns red, and indices beyond the text length make setSpan throw.
        spanBldr.setSpan(foreSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(dialog, title, spanBldr);
        dialog.show();
    }

    private static void setText(Dialog dialog, String title, CharSequence text) {
        dialog.setTitle(title);
        TextView textView = new TextView(dialog.getContext());
        textView.setId(android.R.id.message);
        // These padding values are raw pixels.
        textView.setPadding(48, 24, 48, 24);
        textView.setText(text);
        dialog.setContentView(textView);
    }
}
