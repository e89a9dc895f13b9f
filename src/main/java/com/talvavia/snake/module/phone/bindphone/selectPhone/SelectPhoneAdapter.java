/*
 * Lists phone number strings in a RecyclerView and routes row taps to one shared
 * OnItemClickListener. setData copies the given list, and each PhoneViewHolder gets whatever
 * listener is set at the moment it is created.
 */
package com.talvavia.snake.module.phone.bindphone.selectPhone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;

import java.util.ArrayList;
import java.util.List;

public class SelectPhoneAdapter extends RecyclerView.Adapter<PhoneViewHolder> {

    /**
     * getData returns this list as-is, so edits made outside change the rows shown.
     */
    private List<String> data = new ArrayList<>();
    private PhoneViewHolder.OnItemClickListener onItemClickListener;

    public SelectPhoneAdapter() {
    }

    public void setData(List<String> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PhoneViewHolder holder, int position) {
        holder.setData(data.get(position));
    }

    @NonNull
    @Override
    public PhoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_bind_phone_item_view, null);
        PhoneViewHolder holder = new PhoneViewHolder(view);
        // The listener is handed to a holder only here, when the holder is created.
        // setOnItemClickListener must be called before rows are created, because holders built
        // earlier keep the value they were given.
        holder.setListener(onItemClickListener);
        return holder;
    }

    public List<String> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(PhoneViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
