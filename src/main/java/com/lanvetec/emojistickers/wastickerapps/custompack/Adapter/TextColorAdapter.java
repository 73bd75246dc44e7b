/*
 * Shows a list of drawable resource ids as swatches, setting each into the iv_color image of a
 * text_raw_color row, and reports a tap to the optional OnClickLIstner with the tapped id and its
 * adapter position. The list is held by reference and never changed here, so any edit to it needs
 * a notify call from the caller.
 */
package com.lanvetec.emojistickers.wastickerapps.custompack.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvetec.emojistickers.wastickerapps.R;
import com.lanvetec.emojistickers.wastickerapps.custompack.Interface.OnClickLIstner;

import java.util.ArrayList;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.Holder> {
    Context context;

    /**
     * Each entry is used as a drawable resource id by setImageResource, not as a color value.
     */
    private ArrayList<Integer> dataSet;

    public OnClickLIstner onClickLIstner;
    public TextColorAdapter(Context context, ArrayList<Integer> dataSet) {
        this.context=context;
        this.dataSet=dataSet;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.text_raw_color, viewGroup, false);
        return new Holder(view);
    }

    public void setOnClickLIstner(OnClickLIstner onClickLIstner) {
        this.onClickLIstner = onClickLIstner;
    }


    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.imageView.setImageResource(dataSet.get(position));

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;

        public Holder(View view) {
            super(view);

            imageView = view.findViewById(R.id.iv_color);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Checks the outer adapter's listener, so taps made before a listener is set, by the
            // setter or through the public field, do nothing.
            if (TextColorAdapter.this.onClickLIstner != null) {
                onClickLIstner.onClick(v,dataSet.get(this.getAdapterPosition()),this.getAdapterPosition());
            }
        }
    }

}
