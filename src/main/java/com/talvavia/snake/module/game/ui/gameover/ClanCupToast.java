/*
 * Shows a vertically centered, long-duration toast whose custom view reads "+ N" for a cup count.
 * showToast builds a ToastCompat on the application context, or on the SkApplication instance when
 * that context is null. It then replaces the toast's content with a ClanCupToast inflated from
 * clan_active_toast.
 */
package com.talvavia.snake.module.game.ui.gameover;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.widget.toast.ToastCompat;

public class ClanCupToast extends FrameLayout {
    private TextView toastTv;

    public ClanCupToast(@NonNull Context context, int cup) {
        super(context);
        initView(cup);
    }

    private void initView(int cup) {
        inflate(getContext(), R.layout.clan_active_toast, this);
        toastTv = findViewById(R.id.toast_tv);
        // Formats with the default locale; for example, cup 5 gives "+ 5".
        toastTv.setText(String.format("+ %d", cup));
    }


    public static void showToast(Context context, int cup) {
        // Zero or negative counts show nothing, so callers can pass any gained amount.
        if (cup <= 0) return;
        Context appContext = context.getApplicationContext();
        ToastCompat toast = ToastCompat.makeText(appContext == null ? SkApplication.getInstance() : appContext, "",
                Toast.LENGTH_LONG);

        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // The custom view is inflated with the caller's context, while the toast itself uses the
        // application context.
        toast.setView(new ClanCupToast(context, cup));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
