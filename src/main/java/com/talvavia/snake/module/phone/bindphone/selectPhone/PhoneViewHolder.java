/*
 * Shows one phone number as a clickable row and reports the tapped number through
 * OnItemClickListener.
 */
package com.talvavia.snake.module.phone.bindphone.selectPhone;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class PhoneViewHolder extends RecyclerView.ViewHolder {

    private TextView phoneTv;
    /**
     * Holds the number bound last, so the click handler set up once in the constructor reports the
     * current row's number after the holder is reused for another row.
     */
    private String phone;
    private OnItemClickListener listener;

    public PhoneViewHolder(@NonNull View itemView) {
        super(itemView);
        phoneTv =  itemView.findViewById(R.id.dialog_bind_phone_item_tv);
        phoneTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The listener may be unset, and then taps do nothing.
                if (listener != null) {
                    listener.onItemClick(phone);
                }
            }
        });
    }

    public void setData(String phone) {
        this.phone = phone;
        phoneTv.setText(phone);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the phone string exactly as it was passed to setData.
     */
    public interface OnItemClickListener {
        void onItemClick(String phone);
    }

}
