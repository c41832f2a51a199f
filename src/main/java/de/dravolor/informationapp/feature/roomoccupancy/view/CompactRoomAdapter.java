/*
 * Lists one card per room name with all of that room's time spans, and reports a tapped room name
 * through CompactRoomClickListener. The map handed in is the one displayed, and a sorted copy made
 * at construction keeps the full set. filterRoomsByName empties the displayed map and refills it
 * from that copy on each query. Positions index into the displayed map's key order, and
 * notifyDataSetChanged after filtering makes RecyclerView ask again for the count and the rows.
 */
package de.dravolor.informationapp.feature.roomoccupancy.view;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.card.MaterialCardView;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.feature.roomoccupancy.model.Room;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class CompactRoomAdapter extends RecyclerView.Adapter<CompactRoomAdapter.RoomNamesWithTimeSpansViewHolder> {

    private LayoutInflater inflater;
    /**
     * Highest position animated so far; it starts at -1 so that position 0 animates on its first
     * bind.
     */
    private int lastPosition = -1;
    private Map<String, List<Room>> roomNamesWithOccupancies;
    /**
     * TreeMap copy, so its keys iterate in sorted order and emptying the displayed map leaves it
     * intact.
     */
    private Map<String, List<Room>> roomNamesWithOccupanciesOriginal;
    private CompactRoomClickListener compactRoomClickListener;

    CompactRoomAdapter(CompactRoomClickListener compactRoomClickListener,
                       Map<String, List<Room>> roomNamesWithOccupancies) {
        this.compactRoomClickListener = compactRoomClickListener;
        this.roomNamesWithOccupancies = roomNamesWithOccupancies;
        this.roomNamesWithOccupanciesOriginal = new TreeMap<>(roomNamesWithOccupancies);
    }

    @NonNull
    @Override
    public RoomNamesWithTimeSpansViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept so onBindViewHolder can take its context to load the card animation; it is always
        // set before any bind, because RecyclerView creates a holder before binding it.
        inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.materialcardview_roomoccupancycompact_item, parent, false);
        return new RoomNamesWithTimeSpansViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RoomNamesWithTimeSpansViewHolder holder,@SuppressLint("RecyclerView") int position) {
        // The key array is rebuilt on every bind, so a position follows the current filtered key
        // order.
        final String roomName = getRoomNames()[position];
        holder.bind(roomName, compactRoomClickListener);
        holder.roomName.setText(roomName);
        setTimeSpans(holder, roomName);

        // Only rows beyond the furthest one reached so far get the entrance animation. After
        // reaching position 10, scrolling back to position 3 binds it without animating, and
        // filtering does not reset this mark.
        if (position > lastPosition) {
            final Animation animation =
                    AnimationUtils.loadAnimation(inflater.getContext(), R.anim.set_card);
            holder.card.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Builds one "begin - end" line per entry and drops the final newline, so entries 08:00 to
     * 09:30 and 10:00 to 11:30 give "08:00 - 09:30\n10:00 - 11:30".
     */
    private void setTimeSpans(RoomNamesWithTimeSpansViewHolder holder, String roomName) {
        String timeSpans = "";

        for (Room room : roomNamesWithOccupancies.get(roomName)) {
            timeSpans += room.getBeginTime() + " - " + room.getEndTime() + "\n";
        }

        holder.timeSpans.setText(timeSpans.substring(0, timeSpans.length() - 1));
    }

    @Override
    public int getItemCount() {
        return roomNamesWithOccupancies.size();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RoomNamesWithTimeSpansViewHolder holder) {
        // Stops a running entrance animation so the card is not mid-animation when its holder is
        // reused.
        holder.clearAnimation();
    }

    private String[] getRoomNames() {
        return roomNamesWithOccupancies.keySet().toArray(new String[roomNamesWithOccupancies.size()]);
    }

    void filterRoomsByName(String query) {
        // The displayed map is emptied first, so afterwards it holds only the matches taken from
        // the full copy.
        roomNamesWithOccupancies.clear();

        // A null or empty query restores every room.
        if (query == null || query.isEmpty()) {
            roomNamesWithOccupancies.putAll(roomNamesWithOccupanciesOriginal);
        } else {
            String[] roomNames = roomNamesWithOccupanciesOriginal.keySet().toArray(new String[roomNamesWithOccupancies.size()]);
            // Both sides are lower-cased, so the query "lab" matches the key "Lab 2"; a match
            // keeps that room's full occupancy list.
            query = query.toLowerCase();

            for (String roomName : roomNames) {
                if (roomName.toLowerCase().contains(query)) {
                    roomNamesWithOccupancies.put(roomName, roomNamesWithOccupanciesOriginal.get(roomName));
                }
            }
        }

        notifyDataSetChanged();
    }

    static class RoomNamesWithTimeSpansViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.materialcardview_roomoccupancycompact_card)
        MaterialCardView card;
        @BindView(R.id.textview_roomoccupancy_room)
        AppCompatTextView roomName;
        @BindView(R.id.textview_roomoccupancy_timespans)
        AppCompatTextView timeSpans;

        RoomNamesWithTimeSpansViewHolder(final View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        void bind(String roomName, CompactRoomClickListener compactRoomClickListener) {
            // Each bind replaces the click listener, so a recycled row reports the room name it
            // now shows.
            itemView.setOnClickListener(view -> compactRoomClickListener.onRoomClick(roomName));
        }

        void clearAnimation() {
            card.clearAnimation();
        }
    }

    public interface CompactRoomClickListener {
        void onRoomClick(String roomName);
    }
}
