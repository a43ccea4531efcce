/*
 * Keeps one flat list of header and section rows. setHeaderAndData appends to it and never clears
 * it, so a second call adds another block below the first. The view type is the row's layout
 * resource id, which lets onCreateViewHolder inflate it directly and choose the holder. The
 * presenter is the click listener and reads the tag set on bind.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.moin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.dorderia.nwzkompakt.R

/**
 * The Moin list: each header is followed by its sections, in the order they were added. A section
 * with an article id opens the article, one with only a url opens the web page; the presenter
 * gets the tap with the matching tag.
 */
class RecyclerAdapter(private val presenter: MoinPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds HeaderDataImpl and SectionData objects mixed together; their position alone decides
     * the order on screen.
     */
    private val rows = ArrayList<Any>()

    /**
     * Appends the header and then its sections.
     */
    fun setHeaderAndData(sections: List<SectionData>, header: HeaderDataImpl) {
        rows.add(header)
        rows.addAll(sections)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int {
        val row = rows[position]
        // A header whose layout equals moin_section_item would get a section holder and bind
        // nothing, since the bind checks both the holder type and the row type.
        return if (row is HeaderDataImpl) row.layout else R.layout.moin_section_item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return if (viewType == R.layout.moin_section_item) SectionViewHolder(view) else HeaderViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        if (holder is HeaderViewHolder && row is HeaderDataImpl) {
            // The date view is optional. Header layouts without moin_header_date give a null view
            // and stay as they are, and a null date shows as empty text.
            holder.date?.text = row.date ?: ""
        } else if (holder is SectionViewHolder && row is SectionData) {
            val section = row.section
            holder.title.text = section.title
            val articleId = section.articleId
            val url = section.url
            // An article id wins over a url, so a section with both opens the article. With
            // neither, the tag is null, but the listener is still set, so the presenter receives a
            // null tag.
            holder.itemView.tag = when {
                !articleId.isNullOrEmpty() -> MoinPresenter.PArticleId(articleId)
                !url.isNullOrEmpty() -> MoinPresenter.PUrl(url)
                else -> null
            }
            holder.itemView.setOnClickListener(presenter)
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable, because not every header layout contains this view.
         */
        val date: TextView? = itemView.findViewById(R.id.moin_header_date)
    }

    class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.moin_section_title)
    }
}
