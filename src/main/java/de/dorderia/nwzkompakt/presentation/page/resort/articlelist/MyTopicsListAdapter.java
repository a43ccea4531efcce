/*
 * Adapter for the My News ressort: setData flattens every ressort in the view model into one list
 * that starts with a single topic header row, labelling each card as My News, then removes loading
 * placeholders and redraws the whole list.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import de.dorderia.nwzkompakt.data.model.resort.ArticleCard;
import de.dorderia.nwzkompakt.data.model.resort.Resort;
import de.dorderia.nwzkompakt.presentation.model.ArticleListViewModel;
import de.dorderia.nwzkompakt.presentation.type.ArticleListViewType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class MyTopicsListAdapter  extends ArticleListAdapter{


        MyTopicsListAdapter(Activity activity, ArticleListViewModel viewModel, Context context, View.OnClickListener clickListener, HorizontalSwipeableAdapter.HorizontalSwipeableInterface swipeableInterface){
        super(activity,viewModel,context,clickListener,swipeableInterface);

    }
    @Override
    void setData(ArticleListViewModel viewModel){
        // Resets the flag from the base adapter, so data is treated as incomplete after each
        // rebuild.
        this.conciergeHasAllData = false;
        this.viewModel = viewModel;
       this.data = viewModel.getRessort().getAllContentPortsItemsCombined();
        this.data = new ArrayList<>();

            // The header card has an empty id and always sits at index 0.
            ArticleCard articleCard = new ArticleCard("", ArticleListViewType.ARTICLE_MY_TOPIC_HEADER.value);
            data.add(articleCard);
            for (Resort resort : viewModel.resorts) {
                List<ArticleCard> fullDataOfResort = resort.getAllContentPortsItemsCombined();

                // Takes at most 1000 cards per ressort; subList is a view, so the cards are the
                // same objects held in viewModel.resorts.
                List<ArticleCard> dataOfResort = fullDataOfResort.subList(0,Math.min(fullDataOfResort.size(), 1000));

                for (int i = 0; i < dataOfResort.size(); i++) {
                    articleCard = dataOfResort.get(i);
                    // Breaking-news cards are skipped. The last card of a sublist is marked only
                    // if it is not breaking news, so such a ressort gets no marked end.
                    if (!articleCard.isBreakingNews() ){
                        // These writes change the shared card objects, not copies.
                        articleCard.ressortId = "myNews";
                        articleCard.ressortTitle = "";
                            if(i == dataOfResort.size() - 1){
                                articleCard.isLastOfSublist = true;
                            }
                        data.add(articleCard);

                    }
                }

            }

            // Removes placeholder cards whose id is "loadingIndicatorId"; errors are logged with
            // the title of the card being checked.
            Iterator<ArticleCard> iterator = data.iterator();
            ArticleCard temp = null;
        try {
            while (iterator.hasNext()) {
                temp = iterator.next();
                if (temp.id.equals("loadingIndicatorId")) {
                    iterator.remove();
                }
            }
        }catch (Exception e) {
            Timber.e(e,"Fehler bei ArtikelCard %s",temp.title);
        }


        this.notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        data.size();
        return super.getItemViewType(position);
    }
}
