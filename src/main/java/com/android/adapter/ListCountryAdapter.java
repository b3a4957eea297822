/*
 * Renders each `Country` as a card showing its flag and long name, and reports taps through
 * `OnItemSelected`. It keeps the caller's list and reads it only at bind and count time, so the
 * caller must notify the adapter after changing it. The card background and text colors are
 * applied once, when each holder is created.
 */
package com.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.model.Country;

import java.util.List;

import yinyang.vpn.proxy.R;

public class ListCountryAdapter extends RecyclerView.Adapter<ListCountryAdapter.RecyclerViewHolder> {
    /**
     * The caller's list, read directly on every bind and count.
     */
    private List<Country> data;
    private OnItemSelected callback;
    /**
     * Read only when a holder is built, so a later change affects newly created holders but not
     * recycled ones.
     */
    public int backgroundColor;
    public int textColor;


    public ListCountryAdapter(List<Country> countries, OnItemSelected listener, int backgroundColor, int textColor) {
        this.data = countries;
        this.callback = listener;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;

    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_country, viewGroup, false);
        return new RecyclerViewHolder(v);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        CardView item;
        ImageView ivFlag;
        TextView tvCountry;

        public RecyclerViewHolder(View v) {
            super(v);
            // Casts the inflated root, so `item_list_country` must have a CardView as its root.
            item = (CardView) v;
            ivFlag = v.findViewById(R.id.iv_flag);
            tvCountry = v.findViewById(R.id.tv_country);
            item.setCardBackgroundColor(backgroundColor);
            tvCountry.setTextColor(textColor);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder recyclerViewHolder, int position) {

        final Country c = data.get(position);
        recyclerViewHolder.ivFlag.setImageDrawable(c.getFlag(recyclerViewHolder.item.getContext()));
        recyclerViewHolder.tvCountry.setText(c.getCountryLong());
        // The listener is replaced on every bind, so a recycled holder reports the country it
        // currently shows and not an earlier one.
        recyclerViewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSelect(c);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Implemented by the hosting screen to receive the tapped country.
     */
    public interface OnItemSelected {
        void onSelect(Country c);
    }
}
