/*
 * Builds the list with an empty ChannelAdapter, then asks CleverPush for the available channels,
 * and the callback passes them to setChannels to redraw the list. Each row's switch shows whether
 * its channel id is in CleverPush's subscribed set, which is read again on every bind. Toggling a
 * switch calls addSubscribedChannel or removeSubscribedChannel directly, and the fragment keeps no
 * subscription list of its own. Back goes through the hosting BaseActivity.
 */
package de.dorderia.nwzkompakt.presentation.push;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cleverpush.Channel;
import com.cleverpush.CleverPush;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The push channels a user can subscribe to, each with a switch; switching subscribes to or
 * unsubscribes from the channel at CleverPush.
 */
public class PushSettingsFragment extends BaseFragment {

    public static final String TAG = PushSettingsFragment.class.getCanonicalName();

    /**
     * Kept in a field so the channel callback can fill the list built in onCreateView.
     */
    private ChannelAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_push_settings, container, false);
        view.findViewById(R.id.push_settings_back).setOnClickListener(v -> {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).goBack();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.push_settings_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter holds the CleverPush instance and asks it for the subscriptions while
        // binding rows.
        adapter = new ChannelAdapter(CleverPush.getInstance(requireContext()));
        recyclerView.setAdapter(adapter);
        // Until this callback runs, the list has no rows.
        CleverPush.getInstance(requireContext()).getAvailableChannels(channels -> adapter.setChannels(channels));
        return view;
    }

    private static class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

        private final CleverPush cleverPush;
        private List<Channel> channels = new ArrayList<>();

        ChannelAdapter(CleverPush cleverPush) {
            this.cleverPush = cleverPush;
        }

        void setChannels(List<Channel> channels) {
            // Replaces the whole list and redraws every row, which rereads the subscriptions.
            this.channels = channels;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_push_channel, parent, false);
            return new ChannelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
            Channel channel = channels.get(position);
            // Read on every bind, so a row bound after a toggle shows CleverPush's current state.
            Set<String> subscribedChannelIds = cleverPush.getSubscribedChannelIds();
            holder.title.setText(channel.getName());
            // A recycled holder still carries the previous row's listener. Removing it first stops
            // setChecked from subscribing to or unsubscribing from that other channel.
            holder.channelSwitch.setOnCheckedChangeListener(null);
            holder.channelSwitch.setChecked(subscribedChannelIds.contains(channel.getId()));
            // The listener captures this row's channel, so a toggle acts on the channel shown in
            // the row.
            holder.channelSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    cleverPush.addSubscribedChannel(channel.getId());
                } else {
                    cleverPush.removeSubscribedChannel(channel.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }

        static class ChannelViewHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final SwitchCompat channelSwitch;

            ChannelViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.channel_title);
                channelSwitch = itemView.findViewById(R.id.channel_switch);
            }
        }
    }
}
