package de.dravolor.informationapp.roomoccupancy.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.dravolor.informationapp.R;

import java.util.List;
import java.util.Map;

/**
 * Represents the Adapter for the roomoccupancy
 */
class RoomWithTimeSpansAdapter extends RecyclerView.Adapter<RoomWithTimeSpansAdapter.ItemViewHolder> {

    //region ItemViewHolder
    /**
     * Represents a single element of the list.
     * It has a specific room associated with the enclosed timespans.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        //region views
        @BindView(R.id.textview_roomoccupancy_room) AppCompatTextView room;
        /**
         * Holds one TextView per timespan. These are added in setTimeSpans.
         */
        @BindView(R.id.linearlayout_roomoccupancy_timespans) LinearLayoutCompat timeSpans;
        //endregion

        //region constructor
        /**
         * Creates a ViewHolder and assigns the specific views
         * @param itemView - View that displays a room with a specific group of timespans
         */
        ItemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this,
                    itemView);
        }
        //endregion
    }
    //endregion

    //region variables
    private Map<String, List<String>> data;
    /**
     * Set in onCreateViewHolder. setTimeSpans relies on it, which holds because a holder is always
     * created before it is bound.
     */
    private LayoutInflater inflater;
    //endregion

    //region constructor
    /**
     * Creates a new adapter with the given data.
     * @param data - Data to display
     */
    RoomWithTimeSpansAdapter(Map<String, List<String>> data) { this.data = data; }
    //endregion

    //region callbacks
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.materialcardview_roomoccupancy_item,
                parent,
                false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder,
                                 int position) {
        // The position indexes the map's key order, which is alphabetical for the parser's
        // TreeMap. Each bind copies all keys, so the cost grows with the room count.
        String roomName = data.keySet().toArray(new String[data.size()])[position];

        //handle room
        holder.room.setText(roomName);
        //setup timespans
        setTimeSpans(holder, roomName);
    }

    @Override
    public int getItemCount() { return data.size(); }
    //endregion

    //region methods
    private void setTimeSpans(ItemViewHolder holder, String roomName) {
        // Every key needs a list, since its size is read below. Old timespan views are removed
        // first; otherwise a reused holder would keep the previous room's entries.
        List<String> timeSpans = data.get(roomName);

        //remove old views
        if(holder.isRecyclable())
            holder.timeSpans.removeAllViews();

        //iterate over all and add them to the timespans of the room
        for (int i = 0; i < timeSpans.size(); i++) {
            //inflate one single textview.
            TextView timespanView = (TextView) inflater.inflate(R.layout.textview_roomoccupancy_date,
                    holder.timeSpans,
                    false);
            //set the text
            timespanView.setText(timeSpans.get(i));
            //add the view to the list
            holder.timeSpans.addView(timespanView);
        }
    }
    //endregion
}
