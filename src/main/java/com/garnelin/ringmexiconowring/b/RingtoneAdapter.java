/*
 * Binds a shared list of tracks to rows and reports taps to the listener by adapter position. The
 * highlight depends on two fields set from outside, playing and playingPosition. Their setters
 * don't refresh any rows, so the caller must notify the adapter after changing them.
 */
package com.garnelin.ringmexiconowring.b;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnelin.ringmalayalamnowring.R;
import com.garnelin.ringmexiconowring.f.OnItemClickListener;
import com.garnelin.ringmexiconowring.g.Ringtone;

import java.util.List;

/**
 * A row a track: title, then mm:ss, or the description when the duration is 0. The playing row
 * is marked.
 */
public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.ViewHolder> {
    private final Context context;
    private final List<Ringtone> items;
    private final OnItemClickListener listener;
    /**
     * Both this and playingPosition must match for a row to be tinted; -1 matches no row.
     */
    private boolean playing;
    private int playingPosition = -1;

    public RingtoneAdapter(Context context, List<Ringtone> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public List<Ringtone> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ringtone, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Ringtone track = items.get(position);
        holder.title.setText(track.title);
        // A duration of 95 s shows as 01:35.
        holder.subtitle.setText(track.duration == 0 ? track.description
                : String.format("%02d:%02d", track.duration / 60, track.duration % 60));
        // Color 0 is transparent, which clears a tint left on a recycled row.
        holder.itemView.setBackgroundColor(playing && position == playingPosition
                ? ContextCompat.getColor(context, R.color.playing) : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before the listener runs, so the listener sees the tapped row as the
                // playing position; the position is read at tap time rather than bind time because
                // rows may have moved since.
                playingPosition = holder.getAdapterPosition();
                listener.onItemClick(playingPosition);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.ringtone_title);
            subtitle = (TextView) view.findViewById(R.id.ringtone_subtitle);
        }
    }
}
