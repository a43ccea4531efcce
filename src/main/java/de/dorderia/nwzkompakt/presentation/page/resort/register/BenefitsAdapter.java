/*
 * Binds a list of advantage strings to RecyclerView rows, one text view per row from
 * list_item_benefit. setBenefits swaps the list that both getItemCount and onBindViewHolder read,
 * so the caller must call a notify method afterwards for the rows to match. Until then the list is
 * empty and no rows show.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.model.register.Benefits;

import java.util.ArrayList;
import java.util.List;

/**
 * The register screen's list of advantages, each with a check mark.
 */
class BenefitsAdapter extends RecyclerView.Adapter<BenefitsAdapter.BenefitViewHolder> {

    /**
     * Built once from the constructor's context and used for every row.
     */
    private final LayoutInflater inflater;
    private List<String> advantages = new ArrayList<>();

    BenefitsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Takes the benefits' list; the caller notifies the change.
     */
    void setBenefits(Benefits benefits) {
        // A Benefits without advantages gives an empty list, so getItemCount returns 0 instead of
        // failing. Otherwise the adapter keeps the given list itself, so later changes to that
        // list show on the next bind.
        advantages = benefits.advantages != null ? benefits.advantages : new ArrayList<>();
    }

    @NonNull
    @Override
    public BenefitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BenefitViewHolder(inflater.inflate(R.layout.list_item_benefit, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BenefitViewHolder holder, int position) {
        holder.text.setText(advantages.get(position));
    }

    @Override
    public int getItemCount() {
        return advantages.size();
    }

    static class BenefitViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        BenefitViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.benefit_text);
        }
    }
}
