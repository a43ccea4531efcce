/*
 * A ViewPager that jumps to a stored page, without animation, as soon as an adapter is set.
 */
package de.dorderia.nwzkompakt.presentation.page.article.article;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The article pager. A position put in mRestoredCurItem before setAdapter is the page the pager
 * opens on.
 */
public class ArticlePagerViewGroup extends ViewPager {

    /**
     * -1 means there is no page to restore; any value >= 0 is used and cleared by the next
     * non-null setAdapter.
     */
    public int mRestoredCurItem = -1;

    public ArticlePagerViewGroup(Context context) {
        super(context);
    }

    public ArticlePagerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null && mRestoredCurItem >= 0) {
            setCurrentItem(mRestoredCurItem, false);
            // Reset so that a later adapter swap does not jump back to the same page.
            mRestoredCurItem = -1;
        }
    }
}
