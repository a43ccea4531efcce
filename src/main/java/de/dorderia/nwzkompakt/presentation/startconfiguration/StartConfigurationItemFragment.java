/*
 * Loads the base menu, flattens it with QuickMenuUtils, keeps the untyped ressorts and writes them
 * into the static DummyContent list, which ItemAdapter reads for its rows. Whether a row is marked
 * comes from the quick menu ressorts in shared preferences, looked up on every bind, so
 * refreshSelection only has to rebind. The listener is the attached activity: it is required in
 * onAttach and dropped in onDetach. Because DummyContent is static, the items outlive this
 * fragment and are the same for every reader of DummyContent.
 */
package de.dorderia.nwzkompakt.presentation.startconfiguration;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.model.menu.MenuItem;
import de.dorderia.nwzkompakt.presentation.startconfiguration.dummy.DummyContent;
import de.dorderia.nwzkompakt.util.QuickMenuUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * The ressorts of the menu, each marked when it is on the user's start list. A tap goes to the
 * activity, which must implement OnListFragmentInteractionListener.
 */
public class StartConfigurationItemFragment extends Fragment {

    public static final String TAG = StartConfigurationItemFragment.class.getCanonicalName();

    /**
     * The host activity, set in onAttach and cleared in onDetach.
     */
    private OnListFragmentInteractionListener listener;
    private ItemAdapter adapter;
    /**
     * Created once with the fragment. onDestroyView clears it rather than unsubscribing it, so it
     * can still take the load of a recreated view.
     */
    private final CompositeSubscription compositeSubscription = new CompositeSubscription();

    /**
     * Told about a tap on a ressort.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(DummyContent.DummyItem dummyItem);
    }

    public static StartConfigurationItemFragment newInstance() {
        StartConfigurationItemFragment fragment = new StartConfigurationItemFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that lacks the listener fails with IllegalStateException when the fragment
        // attaches, not later on the first tap.
        if (!(context instanceof OnListFragmentInteractionListener)) {
            throw new IllegalStateException(context + " must implement OnListFragmentInteractionListener");
        }
        listener = (OnListFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_startconfigurationitem_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.start_configuration_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        // Loads on every view creation; until the result arrives, the rows show whatever
        // DummyContent already holds.
        loadRessorts();
        return view;
    }

    @Override
    public void onDestroyView() {
        // clear unsubscribes a running load, so its result cannot reach an adapter whose view is
        // gone, and it leaves the composite usable.
        compositeSubscription.clear();
        super.onDestroyView();
    }

    /**
     * Marks the ressorts on the start list again, after it changed.
     */
    public void refreshSelection() {
        // Does nothing before the view exists; otherwise every row rereads the start list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadRessorts() {
        compositeSubscription.add(App.getComponent().getDataModule().getMenuAndLocalAreaUseCase().listBaseMenu()
                .map(menu -> {
                    List<DummyContent.DummyItem> items = new ArrayList<>();
                    for (MenuItem menuItem : QuickMenuUtils.getFlatMenuRessorts(menu)) {
                        // Typed menu entries are skipped, and a null or empty type both count as a
                        // plain ressort. Each item keeps its id, title and parent id.
                        if (menuItem.type == null || menuItem.type.isEmpty()) {
                            items.add(new DummyContent.DummyItem(menuItem.id, menuItem.title, menuItem.parentId));
                        }
                    }
                    return items;
                })
                .subscribeOn(App.getComponent().getThreadingModule().getIoScheduler())
                .observeOn(App.getComponent().getThreadingModule().getMainScheduler())
                .subscribe(new Observer<List<DummyContent.DummyItem>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a failure the list keeps its previous items, and the user is shown
                        // nothing.
                        Timber.e(e, "loading the ressorts failed");
                    }

                    @Override
                    public void onNext(List<DummyContent.DummyItem> items) {
                        // The shared items are replaced before the redraw, because getItemCount
                        // and onBindViewHolder read DummyContent.ITEMS.
                        DummyContent.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                }));
    }

    private Set<String> getStartListRessortIds() {
        // A set, so a duplicate id in the stored quick menu counts once and each row's lookup is
        // direct.
        Set<String> ids = new HashSet<>();
        for (MenuItem menuItem : App.getComponent().getDataModule().getSharedPreferencesRepository().getQuickmenuRessorts()) {
            ids.add(menuItem.id);
        }
        return ids;
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_startconfigurationitem, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            DummyContent.DummyItem item = DummyContent.ITEMS.get(position);
            holder.content.setText(item.content);
            // INVISIBLE keeps the check mark's space, so the text lines up whether a row is marked
            // or not. The id set is built anew for every row bound.
            holder.check.setVisibility(getStartListRessortIds().contains(item.id) ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(v -> {
                // Taps are ignored once onDetach has cleared the listener.
                if (listener != null) {
                    listener.onListFragmentInteraction(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return DummyContent.ITEMS.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView content;
            final View check;

            ItemViewHolder(View itemView) {
                super(itemView);
                content = itemView.findViewById(R.id.start_configuration_item_content);
                check = itemView.findViewById(R.id.start_configuration_item_check);
            }
        }
    }
}
