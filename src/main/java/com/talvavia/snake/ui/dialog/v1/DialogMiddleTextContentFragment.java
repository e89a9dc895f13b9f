/*
 * Middle-sized dialog whose content is a single text view and whose title is parsed as HTML. The
 * static helpers create the dialog, set the content and then the title, and show it through
 * FragmentUtil. showWithoutButton differs from show only in turning on outside dismissal.
 */
package com.talvavia.snake.ui.dialog.v1;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;

public class DialogMiddleTextContentFragment extends DialogMiddleSizeFragment {

    private TextView dialogBaseContentTextView;

    public DialogMiddleTextContentFragment(@NonNull Context context) {
        super(context);
        // The text view already exists here, because the base constructor inflated the layout
        // returned by onCreateLayoutId.
        dialogBaseContentTextView = findViewById(R.id.dialog_base_content_text_view);
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.dialog_base_text_content_layout;
    }

    public void setTextContent(CharSequence msg) {
        dialogBaseContentTextView.setText(msg);
    }

    public void setTextTitle(String msg) {
        // The title is rendered as HTML through Html.fromHtml, while the content is set unchanged,
        // so styled CharSequence content keeps its spans.
        getTitle().setText(Html.fromHtml(msg));
    }

    public static void show(Context context, String title, CharSequence msg) {
        DialogMiddleTextContentFragment dialogTextFragment = new DialogMiddleTextContentFragment(context);
        dialogTextFragment.setTextContent(msg);
        dialogTextFragment.setTextTitle(title);
        FragmentUtil.show(context, dialogTextFragment);
    }

    public static void showWithoutButton(Context context, String title, CharSequence msg) {
        DialogMiddleTextContentFragment dialogTextFragment = new DialogMiddleTextContentFragment(context);
        dialogTextFragment.setTextContent(msg);
        dialogTextFragment.setTextTitle(title);
        dialogTextFragment.setOutsideDismiss(true);
        FragmentUtil.show(context, dialogTextFragment);
    }
}
