/*
 * Adapter for a navigation drawer list that shows either the ressort list or the settings list of
 * a MenuViewModel. Each NavDrawerItem has one of several nullable parts set, and that part decides
 * the row type: getItemViewType picks the type, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder hands the row to configureViewHolder. configureViewHolder fills in the
 * text, the item-view tag that the click listener reads, and the one listener shared by all rows.
 * Highlighting lives in each MenuItem's isClicked flag. The markItem overloads recolour visible
 * rows directly, and disableAllMarkings clears the flags. setRessortData or setSettingsData must
 * run before the RecyclerView asks for the item count, because data starts null.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.drawer;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.model.menu.MenuItem;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;
import de.dorderia.nwzkompakt.presentation.model.MenuViewModel;
import de.dorderia.nwzkompakt.util.LayoutUtils;

import java.util.List;

class DrawerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and mapped to holders by both switches.
     * MENU_ITEM is reached only through their default branches.
     */
    private static final int MENU_ITEM = 0;
    private static final int MENU_BACK_BUTTON = 1;
    private static final int MENU_CHILD_HEADER = 2;
    private static final int MENU_FOOTER_ITEM = 3;
    private static final int MENU_ITEM_WITH_ICON = 4;
    /**
     * The same listener is set on every row. The listener tells rows apart by the item-view tag
     * set in configureViewHolder. Back-button and icon rows get no tag here.
     */
    private final View.OnClickListener onClickListener;
    /**
     * The list currently shown. It holds the view model's own list reference, so flag changes made
     * through it are seen by the view model as well.
     */
    private List<NavDrawerItem> data;
    private MenuViewModel viewModel;

    DrawerListAdapter(final View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Replacing the whole list calls for notifyDataSetChanged, so every visible row is rebound
     * against the new contents.
     */
    void setRessortData(final MenuViewModel model) {
        viewModel = model;
        data = viewModel.menuItemList;
        notifyDataSetChanged();
    }

    /**
     * Same as setRessortData, but shows the view model's settings list instead.
     */
    void setSettingsData(final MenuViewModel model) {
        viewModel = model;
        data = viewModel.settingsItemList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The default branch covers MENU_ITEM and any other code, so it always yields a plain
        // MenuItemViewHolder.
        switch (viewType) {
            case MENU_ITEM_WITH_ICON:
                final View menuItemWithIconView = inflater.inflate(R.layout.list_item_menu_with_icon, parent, false);
                return new MenuItemWithIconViewHolder(menuItemWithIconView);
            case MENU_BACK_BUTTON:
                final View backButtonView = inflater.inflate(R.layout.list_item_menu_back_button, parent, false);
                return new MenuBackButtonViewHolder(backButtonView);
            case MENU_CHILD_HEADER:
                final View childHeaderView = inflater.inflate(R.layout.list_item_menu_child_header, parent, false);
                return new MenuChildHeaderViewHolder(childHeaderView);
            case MENU_FOOTER_ITEM:
                final View footerItemView = inflater.inflate(R.layout.list_item_menu_footer, parent, false);
                return new MenuFooterViewHolder(footerItemView);
            default:
                final View itemView = inflater.inflate(R.layout.list_item_menu, parent, false);
                return new MenuItemViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder's type always matches the class onCreateViewHolder built, so these casts
        // hold. All five calls resolve to the same private method, whose instanceof checks decide
        // what is bound.
        switch (holder.getItemViewType()) {
            case MENU_ITEM_WITH_ICON:
                configureViewHolder((MenuItemWithIconViewHolder) holder, position);
                break;
            case MENU_BACK_BUTTON:
                configureViewHolder((MenuBackButtonViewHolder) holder, position);
                break;
            case MENU_CHILD_HEADER:
                configureViewHolder((MenuChildHeaderViewHolder) holder, position);
                break;
            case MENU_FOOTER_ITEM:
                configureViewHolder((MenuFooterViewHolder) holder, position);
                break;
            default:
                configureViewHolder((MenuItemViewHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // The checks run in a fixed priority. An item with both menuBackButton and menuItem set
        // becomes a back-button row, and only an item with none of the four parts set is a plain
        // MenuItem row.
        final NavDrawerItem menuItem = data.get(position);

        if (menuItem.menuBackButton != null) {
            return MENU_BACK_BUTTON;
        } else if (menuItem.menuChildHeaderItem != null) {
            return MENU_CHILD_HEADER;
        } else if (menuItem.menuFooterItem != null) {
            return MENU_FOOTER_ITEM;
        } else if (menuItem.menuItemWithIcon != null) {
            return MENU_ITEM_WITH_ICON;
        }
        return MENU_ITEM;
    }

    private void configureViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final NavDrawerItem menuItem = data.get(position);

        // Both the holder class and the item part must match. A plain holder whose item has a null
        // menuItem gets nothing bound and keeps whatever a recycled row showed.
        if (holder instanceof MenuItemViewHolder && menuItem.menuItem != null) {
            final MenuItemViewHolder menuItemViewHolder = (MenuItemViewHolder) holder;
            menuItemViewHolder.title.setText(menuItem.menuItem.title);

            // A ressort-list item without children gets a SubRessortTag. Items with children, and
            // every settings-list item, get a RessortTag. Both tags carry the holder along with
            // the item.
            if (menuItem.menuItem.children == null && menuItem.isRessortItem) {
                menuItemViewHolder.itemView.setTag(new DrawerPresenter.SubRessortTag(menuItem.menuItem, menuItemViewHolder));
            } else {
                menuItemViewHolder.itemView.setTag(new DrawerPresenter.RessortTag(menuItem.menuItem, menuItemViewHolder));
            }

            menuItemViewHolder.itemView.setOnClickListener(onClickListener);
            menuItemViewHolder.divider.setVisibility(menuItem.shouldShowDivider ? View.VISIBLE : View.GONE);

            // The extra space shows only above position 0. It is set in both branches because a
            // recycled holder may still show it from an earlier position.
            if (position == 0) {
                menuItemViewHolder.spaceOnFirstItem.setVisibility(View.VISIBLE);
            } else {
                menuItemViewHolder.spaceOnFirstItem.setVisibility(View.GONE);
            }

            // Colour follows the item's isClicked flag, so a rebind through markItem() redraws it
            // from the flags.
            if(menuItem.menuItem.isClicked) {
                LayoutUtils.setTextColor(menuItemViewHolder.title, R.color.menu_back_button_color);
            } else {
                LayoutUtils.setTextColor(menuItemViewHolder.title, R.color.nightblack);
            }

        } else if (holder instanceof MenuBackButtonViewHolder && menuItem.menuBackButton != null) {
            ((MenuBackButtonViewHolder) holder).itemView.setOnClickListener(onClickListener);
        } else if (holder instanceof MenuChildHeaderViewHolder && menuItem.menuChildHeaderItem != null) {
            final MenuChildHeaderViewHolder childHeaderViewHolder = (MenuChildHeaderViewHolder) holder;
            childHeaderViewHolder.title.setText(menuItem.menuChildHeaderItem.heading);
            childHeaderViewHolder.title.setTypeface(null, Typeface.BOLD);
            childHeaderViewHolder.itemView.setOnClickListener(onClickListener);
            // For child headers the tag is just the resort id string, and not a tag object.
            childHeaderViewHolder.itemView.setTag(menuItem.menuChildHeaderItem.resortId);
            LayoutUtils.setTextColor(childHeaderViewHolder.title, R.color.menu_back_button_color);

        } else if (holder instanceof MenuFooterViewHolder && menuItem.menuFooterItem != null) {
            final MenuFooterViewHolder footerViewHolder = (MenuFooterViewHolder) holder;
            footerViewHolder.title.setText(menuItem.menuFooterItem.title);
            footerViewHolder.itemView.setOnClickListener(onClickListener);
            // For footer rows the listener gets the footer's url as the tag.
            footerViewHolder.itemView.setTag(menuItem.menuFooterItem.url);
            // Only the last row gets the bottom space. In a five-item list, that is position 4
            // only.
            if (data != null && data.size() > 0 && position == data.size() - 1) {
                footerViewHolder.spaceOnLastItem.setVisibility(View.VISIBLE);
            } else {
                footerViewHolder.spaceOnLastItem.setVisibility(View.GONE);
            }

        } else if (holder instanceof MenuItemWithIconViewHolder && menuItem.menuItemWithIcon != null) {
            final MenuItemWithIconViewHolder menuItemWithIconViewHolder = (MenuItemWithIconViewHolder) holder;
            menuItemWithIconViewHolder.title.setText(menuItem.menuItemWithIcon.title);
            // Every icon row gets the same drawable, whatever item it shows.
            final Drawable icon = AppCompatResources.getDrawable(App.getApplication().getApplicationContext(), R.drawable.ic_meine_merkliste);
            menuItemWithIconViewHolder.icon.setImageDrawable(icon);
            menuItemWithIconViewHolder.itemView.setOnClickListener(onClickListener);
            menuItemWithIconViewHolder.divider.setVisibility(menuItem.shouldShowDivider ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns true in three cases, checked in order. First, resortID equals the view model's
     * selectedResortId. Second, resortParentID is the parent of the selected sub-ressort. Third,
     * position is 0 and selectedResortId still holds a fixed marker string. If selectedResortId is
     * "a" and resortID is "a", the first check returns true.
     */
    private boolean itemIsSelected_OR_isFirstItemAndNoOneWasSelectedBefore(String resortParentID, String resortID, int position) {
        if (resortID != null && resortID.equals(viewModel.selectedResortId)) {
            return true;
        } else if (isParentResortOfSelectedSubresort(resortParentID)) {
            return true;
        } else if (position == 0 && viewModel.selectedResortId.equals("nwz.viewpager.current.visible.pager.item.unselected")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Searches the children of every ressort-list item for the child whose id equals
     * selectedResortId. It returns true when that child's parentId equals resortParentID. Any
     * exception during the scan, such as from a null id, ends the scan with false.
     */
    private boolean isParentResortOfSelectedSubresort(String resortParentID) {
        try {
            for (final NavDrawerItem navDrawerItem : viewModel.menuItemList) {
                if (navDrawerItem.menuItem != null && navDrawerItem.menuItem.children != null && navDrawerItem.menuItem.children.size() > 0) {
                    for (final MenuItem menuItem : navDrawerItem.menuItem.children) {
                        if (menuItem.id.equals(viewModel.selectedResortId)) {
                            if (menuItem.parentId.equals(resortParentID)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (final Exception ignore) {
        }
        return false;
    }

    /**
     * Every item's isClicked flag is cleared first. For off-screen positions
     * findViewHolderForAdapterPosition gives null, so the colour call throws and the catch skips
     * that row's colour. Rows of another holder type are skipped the same way.
     */
    public void markItem(final RecyclerView drawerListView, final MenuItemViewHolder markedMenuItemViewHolder) {
        // The marked holder is coloured last, so its lightblue overrides the nightblack the loop
        // gave its row. The loop only sets colours and clears flags; no flag is set to true here.
        for (int position = 0; position < data.size(); position++) {
            final NavDrawerItem navDrawerItem = data.get(position);
            if(navDrawerItem != null) {
                if (navDrawerItem.menuItem != null) {
                    try {
                        navDrawerItem.menuItem.isClicked = false;
                        final MenuItemViewHolder menuItemViewHolderItr = (MenuItemViewHolder) drawerListView.findViewHolderForAdapterPosition(position);
                        LayoutUtils.setTextColor(menuItemViewHolderItr.title, R.color.nightblack);
                    } catch (final Exception ignore) {
                    }
                }
            }
        }
        LayoutUtils.setTextColor(markedMenuItemViewHolder.title, R.color.lightblue);
    }

    /**
     * Clears the flags of the shown list only and redraws nothing. A markItem() call is needed for
     * the rows to change colour.
     */
    public void disableAllMarkings() {
        disableAllMarkings(data);
    }

    /**
     * Takes any list, so a caller can clear the flags of a list that is not shown, for example the
     * other list of the view model.
     */
    public void disableAllMarkings(List<NavDrawerItem> itemList) {
        for (int position = 0; position < itemList.size(); position++) {
            final NavDrawerItem navDrawerItem = itemList.get(position);
            if (navDrawerItem.menuItem != null) {
                navDrawerItem.menuItem.isClicked = false;
            }
        }
    }

    /**
     * Rebinds every row so configureViewHolder recolours each title from its isClicked flag.
     */
    public void markItem() {
        notifyDataSetChanged();
    }

    /**
     * Matches rows by menuItem.id. The visible row whose id equals id turns lightblue and the
     * other visible rows turn nightblack. Off-screen rows, and rows of another holder type, throw
     * and are skipped, and isClicked flags are left unchanged.
     */
    public void markItem(final RecyclerView drawerListView, final String id) {
        for (int position = 0; position < data.size(); position++) {
            final NavDrawerItem navDrawerItem = data.get(position);
            if(navDrawerItem != null) {
                if (navDrawerItem.menuItem != null) {
                    try {
                        final MenuItemViewHolder menuItemViewHolderItr = (MenuItemViewHolder) drawerListView.findViewHolderForAdapterPosition(position);
                        LayoutUtils.setTextColor(menuItemViewHolderItr.title, R.color.nightblack);
                        if (id.equals(navDrawerItem.menuItem.id)) {
                            LayoutUtils.setTextColor(menuItemViewHolderItr.title, R.color.lightblue);
                        }
                    } catch (final Exception ignore) {
                    }
                }
            }
        }
    }

    /**
     * Holder for plain menu rows. Its views are looked up once here, so binding does no view
     * searches.
     */
    class MenuItemViewHolder extends RecyclerView.ViewHolder {
        CustomTextView title;
        private View divider;
        private Space spaceOnFirstItem;

        MenuItemViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.menu_item_title);
            divider = itemView.findViewById(R.id.menu_item_divider);
            spaceOnFirstItem = itemView.findViewById(R.id.drawer_space_on_first_item);
        }
    }

    /**
     * Holder for icon rows. The icon is set at bind time, not here.
     */
    private class MenuItemWithIconViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView title;
        private ImageView icon;
        private View divider;

        public MenuItemWithIconViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.menu_item_with_icon_title);
            icon = itemView.findViewById(R.id.menu_item_icon);
            divider = itemView.findViewById(R.id.menu_item_with_icon_divider);
        }
    }

    /**
     * Holder for the back-button row. It needs no child views because binding only attaches the
     * click listener.
     */
    private class MenuBackButtonViewHolder extends RecyclerView.ViewHolder {
        MenuBackButtonViewHolder(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for child headers. Their title is set to bold in configureViewHolder.
     */
    private class MenuChildHeaderViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView title;

        MenuChildHeaderViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.menu_child_header_title);
        }
    }

    /**
     * Holder for footer rows. spaceOnLastItem is shown only on the last position.
     */
    private class MenuFooterViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView title;
        private Space spaceOnLastItem;

        MenuFooterViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.menu_footer_title);
            spaceOnLastItem = itemView.findViewById(R.id.drawer_space_on_last_item);
        }
    }

}
