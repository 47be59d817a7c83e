/*
 * Shows a list of DataHolder entries in a RecyclerView, with each row displaying the entry's title
 * and image. Tapping a row's card starts PlayScreen and passes that entry's track and title as
 * extras. The adapter keeps the list reference it is given, so the caller can add items later and
 * then notify the adapter.
 */
package com.milanex.calmlullabies;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

    private List<DataHolder> lullabyList;
    private Context context;

    /**
     * The list is stored, not copied. The caller owns it and must call a notify method after
     * changing it.
     */
    public CustomAdapter(Context context, List<DataHolder> lullabyList) {
        this.lullabyList = lullabyList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.la_list_raw, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Declared final so the click listener below can capture this row's entry. The listener is
        // reset on every bind, so a recycled row always opens the entry it currently shows.
        final DataHolder lullaby = lullabyList.get(position);
        holder.title.setText(lullaby.getTitle());
        holder.profile.setImageResource(lullaby.getProfile());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_card = new Intent(context, PlayScreen.class);

                // The extra keys are plain strings, so the receiving screen must read exactly
                // these spellings.
                intent_card.putExtra("currentSound", lullaby.getTrack());
                intent_card.putExtra("currentTitle", lullaby.getTitle());
                context.startActivity(intent_card);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lullabyList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        private ImageView profile;
        private CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.track_title);
            profile = view.findViewById(R.id.imge_profile);
            cardView = view.findViewById(R.id.card_view);
        }
    }
}
