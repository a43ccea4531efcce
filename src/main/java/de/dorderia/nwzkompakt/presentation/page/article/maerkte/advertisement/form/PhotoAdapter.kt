/*
 * Shows a list of bitmaps in a RecyclerView, with one inflated thumbnail row per bitmap. A tap on
 * a row's delete icon becomes a PhotoDeleted event for the presenter, carrying the row index. The
 * adapter only reads the list and leaves deleting to the presenter.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.AdvertisementFormEvent

import timber.log.Timber

class PhotoAdapter(
        val context: Context,
        val list: List<Bitmap>,
        val presenter: AdvertisementFormPresenter) : RecyclerView.Adapter<PhotoAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val photo = list[position]
        holder.thumbnail.setImageBitmap(photo)

        // The index is captured when the row is bound, so the event carries the position the row
        // had at bind time.
        holder.deleteButton.setOnClickListener {
            Timber.i("Delete Item %s", position)
            presenter.event(AdvertisementFormEvent.PhotoDeleted(position))
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Both views are looked up once per holder, so a recycled row reuses them on every rebind.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val thumbnail: ImageView = v.findViewById(R.id.thumbnail)
        val deleteButton: ImageView = v.findViewById(R.id.buttonDelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context)
                .inflate(R.layout.list_item_advertisement_photo, parent, false)
        return ViewHolder(v)
    }
}
