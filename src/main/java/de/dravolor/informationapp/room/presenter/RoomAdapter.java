package de.dravolor.informationapp.room.presenter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.dravolor.informationapp.R;

import java.util.List;
import java.util.Map;

/**
 * The RoomAdapter helps to populate the RecyclerView of the RoomView.
 */
class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.RoomViewHolder> {

    private Map<String, List<String>> mData;
    /**
     * A snapshot of the key order taken at construction. Positions index into it, so the map must
     * not change afterwards or it will disagree with getItemCount.
     */
    private String[] mKeys;
    /**
     * Set in onCreateViewHolder and used while binding. RecyclerView always creates a holder
     * before binding one, so it is non-null by then.
     */
    private LayoutInflater mInflater;

    // -------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------

    /**
     * Constructor of the RoomAdapter for
     * fetching the complete Map and also
     * extracting the keys.
     *
     * @param data the Map containing the complete data.
     */
    RoomAdapter(Map<String, List<String>> data) {

        // Set the data of the Map
        this.mData = data;

        // Extract all keys of the Map
        mKeys = mData.keySet().toArray(new String[mData.size()]);
    }

    // -------------------------------------------------------------
    // Overrides
    // -------------------------------------------------------------

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Get the context
        Context context = parent.getContext();

        // Get an instance of the LayoutInflater for
        // generating views later on
        mInflater = LayoutInflater.from(context);

        // Define the View for this ViewHolder.
        //
        // Note the 'attachToRoot = false' at the end.
        View view = mInflater.inflate(R.layout.item_room, parent, false);

        // Instantiate the ViewHolder by using the views
        return new RoomViewHolder(view);
    }

    /**
     * Row order is whatever the map's key set yields at construction, not necessarily the page
     * order.
     */
    @Override
    public void onBindViewHolder(RoomViewHolder holder, int position) {

        // Get the roomName
        String roomName = mKeys[position];

        // Setup the RoomTextView
        setupRoomTextView(holder, roomName);

        // Get the associated List of timeSpans for
        // the given roomName
        List<String> timeSpans = mData.get(roomName);

        // Now setup the LinearLayout of dynamical populating timeSpans
        setupTimeSpansLinearLayout(holder, timeSpans);
    }

    @Override
    public int getItemCount() {
        // Equals mKeys.length only while the map is unchanged.
        return mData.size();
    }

    // -------------------------------------------------------------
    // Methods
    // -------------------------------------------------------------

    /**
     * Sets a static String text to the RoomTextView
     * of the given RoomViewHolder.
     *
     * @param viewHolder the current RoomViewHolder.
     * @param text       the roomName as a String value.
     */
    private static void setupRoomTextView(RoomViewHolder viewHolder, CharSequence text) {
        // setText replaces the previous text of a recycled holder, so, unlike the time spans,
        // nothing needs clearing first.
        viewHolder.getRoomTextView().setText(text);
    }

    /**
     * Adds a TextView for each timeSpan to the TimeSpansLinearLayout
     * of the given RoomViewHolder.
     *
     * @param viewHolder the current RoomViewHolder.
     * @param timeSpans  the List of timeSpan as a String value.
     */
    private void setupTimeSpansLinearLayout(RoomViewHolder viewHolder, List<String> timeSpans) {

        // Check if the viewHolder is recyclable
        if (viewHolder.isRecyclable()) {

            // Remove all views of the timeSpansLinearLayout
            viewHolder.getTimeSpansLinearLayout().removeAllViews();
        }

        // Get the timeSpansLinearLayout
        LinearLayoutCompat linearLayout = viewHolder.getTimeSpansLinearLayout();

        // Loop through all timeSpans
        for (int i = 0; i < timeSpans.size(); i++) {

            // Inflate the View for the current timeSpan
            View view = mInflater.inflate(R.layout.textview_info, linearLayout, false);

            // Cast the View to a TextView
            TextView timeSpanTextView = (TextView) view;

            // Set the timeSpan of the current index
            timeSpanTextView.setText(timeSpans.get(i));

            // Finally add the current created row to the timeSpansLinearLayout
            linearLayout.addView(timeSpanTextView);
        }
    }

    // -------------------------------------------------------------
    // Inner class
    // -------------------------------------------------------------

    /**
     * The RoomViewHolder, responsible for reusing the views
     * of every item of the RecyclerView (in this case all rooms).
     */
    static class RoomViewHolder extends RecyclerView.ViewHolder {

        // Create the Views
        private AppCompatTextView mRoomTextView;
        /**
         * Time-span rows are added on every bind. Old rows are removed first only when the holder
         * is recyclable, which is the default; otherwise new rows are appended after the old ones.
         */
        private LinearLayoutCompat mTimeSpansLinearLayout;

        /**
         * Constructor of the RoomViewHolder for
         * fetching the views.
         *
         * @param view the commonly defined view.
         * @see RoomAdapter#onCreateViewHolder(ViewGroup, int)
         */
        RoomViewHolder(View view) {
            super(view);

            // Create the views
            mRoomTextView = view.findViewById(R.id.room_textView);
            // The layout must declare this id as a LinearLayoutCompat, or the assignment fails when
            // the holder is created.
            mTimeSpansLinearLayout = view.findViewById(R.id.timeSpans_linearLayout);
        }

        AppCompatTextView getRoomTextView() {
            return mRoomTextView;
        }

        LinearLayoutCompat getTimeSpansLinearLayout() {
            return mTimeSpansLinearLayout;
        }
    }
}
