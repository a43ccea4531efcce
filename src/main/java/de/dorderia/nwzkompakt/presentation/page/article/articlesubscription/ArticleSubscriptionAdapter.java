/*
 * Binds subscription choices (categories, authors and metadata topics) to rows with a title and a
 * toggle icon. One click listener passed in from outside serves every row's icon, and each row
 * carries its item as a view tag so the listener can tell which entry was tapped. New lists
 * replace the old one; when the size is unchanged, only rows whose selection flag flipped are
 * redrawn.
 */
package de.dorderia.nwzkompakt.presentation.page.article.articlesubscription;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.model.article.Author;
import de.dorderia.nwzkompakt.data.model.article.Category;
import de.dorderia.nwzkompakt.data.model.article.MetadataTopic;
import de.dorderia.nwzkompakt.presentation.topics.ArticleSubscriptionCallback;

import java.util.List;

public class ArticleSubscriptionAdapter extends RecyclerView.Adapter<ArticleSubscriptionAdapter.ArticleSubscriptionAdapterViewHolder>
        implements ArticleSubscriptionCallback {

	/**
	 * Every row hides the view imageView4, so only the title and the toggle icon show.
	 */
	class ArticleSubscriptionAdapterViewHolder extends RecyclerView.ViewHolder {

		private TextView title;
		private ImageView checkbox;

		ArticleSubscriptionAdapterViewHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.ressortname);
			checkbox = itemView.findViewById(R.id.userSelectionState);

			itemView.findViewById(R.id.imageView4).setVisibility(View.GONE);
		}
	}


	// -----------------------------------------------------------------------------
	// #region Fields
	// -----------------------------------------------------------------------------

	private List<ArticleSubscriptionListItem> data;
	/**
	 * The same listener is shared by all rows; it tells rows apart through the item stored as the
	 * icon's tag.
	 */
	private final View.OnClickListener onClickListener;

	// #endregion


	public ArticleSubscriptionAdapter(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * Three cases: no or empty old list, or a different size, rebinds everything. With equal sizes
	 * only the selection flag is compared per index, e.g. old and new lists of 5 where only index
	 * 2 differs in isSelected give a single notifyItemChanged(2). Title changes at an unchanged
	 * index are not redrawn in that case.
	 */
	@Override
	public void setData(List<ArticleSubscriptionListItem> data) {
		if ( this.data == null || this.data.isEmpty() ) {
			this.data = data;
			notifyDataSetChanged();
		} else if ( this.data.size() == data.size() ) {
			List<ArticleSubscriptionListItem> oldList = this.data;
			this.data = data;
			for ( int i = 0; i < oldList.size(); i++ ) {
				ArticleSubscriptionListItem oldItem = oldList.get(i);
				ArticleSubscriptionListItem item = this.data.get(i);
				if ( oldItem.isSelected != item.isSelected ) {
					notifyItemChanged(i);
				}
			}
		} else {
			this.data = data;
			notifyDataSetChanged();
		}
	}


	// -----------------------------------------------------------------------------
	// #region Overrides
	// -----------------------------------------------------------------------------

	@Override
	public ArticleSubscriptionAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_articlesubscribtionitem, parent, false);
		return new ArticleSubscriptionAdapterViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ArticleSubscriptionAdapterViewHolder holder, int position) {
		draw(data.get(position), holder);
	}

	@Override
	public int getItemCount() {
		if (data == null) {
			return 0;
		}
		return data.size();
	}

	// #endregion


	// -----------------------------------------------------------------------------
	// #region View
	// -----------------------------------------------------------------------------

	/**
	 * draw an item into the holder
	 */
	private void draw(ArticleSubscriptionListItem item, ArticleSubscriptionAdapterViewHolder holder) {

		// Both the row and its icon carry the item, so click handling can read it from whichever
		// view was clicked.
		holder.itemView.setTag(item);

		holder.checkbox.setOnClickListener(onClickListener);

		holder.checkbox.setTag(item);

		// Categories and authors show their own subscribed flag, while topics show the list item's
		// selection state.
		if (item.object instanceof Category) {
			Category category = (Category) item.object;
			drawItem(category.name, category.subscribed, holder);
		} else if (item.object instanceof Author) {
			Author author = (Author) item.object;
			drawItem(author.name, author.subscribed, holder);
		} else if (item.object instanceof MetadataTopic) {
			MetadataTopic topic = (MetadataTopic) item.object;
			drawItem(topic.title, item.isSelected(), holder);
		}

	}

	private void drawItem(String title, boolean isSelected, ArticleSubscriptionAdapterViewHolder holder) {
		// Titles are shown upper-cased; a null title leaves the text empty and, below, hides the
		// icon, so rows without a name cannot be toggled.
		holder.title.setText(title != null ? title.toUpperCase() : null);
		if ( isSelected ) {
			// A selected entry shows the check icon and an unselected one the plus icon, both
			// loaded through the application context.
			holder.checkbox.setImageDrawable(App.getApplication().getApplicationContext().getResources().getDrawable(R.drawable.item_check));
		} else {
			holder.checkbox.setImageDrawable(App.getApplication().getApplicationContext().getResources().getDrawable(R.drawable.my_topics_plus));
		}

		if ( title == null ) {
			holder.checkbox.setVisibility(View.GONE);
		} else {
			holder.checkbox.setVisibility(View.VISIBLE);
		}
	}

	// #endregion


	// -----------------------------------------------------------------------------
	// #region Implementation
	// -----------------------------------------------------------------------------

	@Override
	public void updateData() {
	}

	// #endregion


}
