/*
 * Lists every occupancy entry of one room as a card showing course, type, time span and staff, in
 * the order of the list it was given. Each card slides in the first time its position is reached.
 * The staff line disappears when an entry has no staff.
 */
package de.dravolor.informationapp.feature.roomoccupancy.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.card.MaterialCardView;

import de.dravolor.informationapp.R;
import de.dravolor.informationapp.feature.roomoccupancy.model.Room;

import java.util.List;

public class DetailedRoomAdapter extends RecyclerView.Adapter<DetailedRoomAdapter.TitleWithContentViewHolder> {

    private LayoutInflater inflater;
    /**
     * Furthest position that has played the entrance animation; -1 lets position 0 animate.
     */
    private int lastPosition = -1;
    private List<Room> rooms;

    public DetailedRoomAdapter(@NonNull List<Room> rooms) {
        this.rooms = rooms;
    }

    @NonNull
    @Override
    public TitleWithContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Saved so onBindViewHolder can take its context to load the card animation.
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.materialcardview_roomoccupancydetailed_item, parent, false);
        return new TitleWithContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TitleWithContentViewHolder holder, int position) {
        final Room room = rooms.get(position);

        holder.course.setText(room.getCourse());
        holder.type.setText(room.getType());
        // Begin and end are shown as "begin - end", for example "08:00 - 09:30".
        holder.time.setText(room.getBeginTime() + " - " + room.getEndTime());
        holder.staff.setText(room.getStaffAsString());

        // Visibility is set in both branches because holders are reused: a card that hid the staff
        // for one entry must show it again for the next entry that has staff.
        if (room.getStaffAsString().isEmpty()) {
            holder.staff.setVisibility(View.GONE);
        } else {
            holder.staff.setVisibility(View.VISIBLE);
        }

        // With items 0 to 4 bound in order, each animates once; rebinding item 2 after scrolling
        // back skips the animation, since 2 is not above 4.
        if (position > lastPosition) {
            final Animation animation =
                    AnimationUtils.loadAnimation(inflater.getContext(), R.anim.set_card);
            holder.card.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull TitleWithContentViewHolder holder) {
        // Cancels a running card animation before the holder is reused.
        holder.clearAnimation();
    }

    static class TitleWithContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.materialcardview_roomoccupancydetailed_card)
        MaterialCardView card;
        @BindView(R.id.linearlayout_roomoccupancydetailed_structure)
        LinearLayoutCompat structure;
        @BindView(R.id.textview_roomoccupancydetailed_course)
        TextView course;
        @BindView(R.id.textview_roomoccupancydetailed_type)
        TextView type;
        @BindView(R.id.textview_roomoccupancydetailed_time)
        TextView time;
        @BindView(R.id.textview_roomoccupancydetailed_staff)
        TextView staff;

        TitleWithContentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void clearAnimation() {
            card.clearAnimation();
        }
    }
}
