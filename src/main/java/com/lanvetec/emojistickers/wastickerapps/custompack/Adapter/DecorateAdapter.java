/*
 * Shows a list of Image items in a RecyclerView, loading each item's drawable id with Glide into
 * the ivDecorate view of a row_decorate row, and passes row taps to an optional ClickListener with
 * the tapped Image and its adapter position. The constructor's list is kept by reference and read
 * on every bind and count, so a caller that changes it must notify the adapter itself.
 */
package com.lanvetec.emojistickers.wastickerapps.custompack.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvetec.emojistickers.wastickerapps.R;
import com.lanvetec.emojistickers.wastickerapps.custompack.model.Image;

import java.util.ArrayList;

public class DecorateAdapter extends RecyclerView.Adapter<DecorateAdapter.ViewHolder> {

    Context context;
    ArrayList<Image> mListItem = new ArrayList<>();
    ClickListener clickListener;

    public DecorateAdapter(Context context, ArrayList<Image> list) {
        this.context = context;
        this.mListItem = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_decorate, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide is given the constructor's context rather than the row's own, so the load is tied
        // to that context.
        Glide.with(context).load(mListItem.get(position).getDrawableId()).into(holder.ivDecorate);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivDecorate;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivDecorate = itemView.findViewById(R.id.ivDecorate);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps made before setClickListener is called are ignored; the position is read when
            // the tap happens, not captured at bind time.
            if (clickListener != null) {
                clickListener.onClick(v, mListItem.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }

    public interface ClickListener {
        void onClick(View view, Image image, int position);
    }


    @Override
    public int getItemCount() {
        return mListItem.size();
    }
}
