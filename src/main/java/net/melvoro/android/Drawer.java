package net.melvoro.android;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;

import net.melvoro.android.drawer.Item;
import net.melvoro.android.drawer.Separator;

class Drawer {

    /**
     * Stored by setCreds and only handed back by getCredsUrl; it plays no part in what the drawer
     * shows.
     */
    private String pictureCredsUrl;

    void selectItem(int position) {
        drawerList.setItemChecked(position, true);
        // This call to notifyDataSetChanged() is needed to update the ListView.
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike selectItem, this does not notify the adapter.
     */
    void unselectItem(int position) {
        drawerList.setItemChecked(position, false);
    }

    interface OnClickListener {
        void onClick();
    }

    interface OnItemSelectListener {
        void onSelect(int pos, Item item);
    }

    interface OnDrawerToggleListener {
        void onClosed();

        void onOpened();
    }

    /**
     * Keeps its own objects reference, which update swaps. getCount reads from that reference, so
     * the row count follows the replaced list.
     */
    private static class DrawerListAdapter extends ArrayAdapter<Item> {
        private List<Item> objects;
        private final int itemLayout;

        private final LayoutInflater inflater;

        DrawerListAdapter(LayoutInflater inflater, int itemLayout, List<Item> objects) {
            super(inflater.getContext(), itemLayout, R.id.drawerText, objects);
            this.itemLayout = itemLayout;
            this.objects = objects;
            this.inflater = inflater;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            Item item = objects.get(position);

            // A separator is rendered as an empty view
            if (item instanceof Separator) {
                // The empty view takes the separator's position, so positions still line up
                // one-to-one with objects.
                return new View(this.getContext());
            }

            // A new row is inflated on every call and convertView is ignored, so the icon
            // visibility, divider line and smaller text below never carry over from a recycled
            // row.
            View currentListItemView = inflater.inflate(itemLayout, parent, false);
            TextView text = currentListItemView.findViewById(R.id.drawerText);
            text.setText(item.title);

            // An imageId of 0 means the item has no icon, and the icon view is made visible only
            // when there is one.
            if (item.imageId != 0) {
                ImageView icon = currentListItemView.findViewById(R.id.icon);
                icon.setImageDrawable(ResourcesCompat.getDrawable(inflater.getContext().getResources(), item.imageId, inflater.getContext().getTheme()));
                icon.setVisibility(View.VISIBLE);
            }

            // If there is a separator before this item, a small line is drawn
            if ((position > 0) && (objects.get(position - 1) instanceof Separator)) {
                View v = currentListItemView.findViewById(R.id.drawerSeparator);
                v.setVisibility(View.VISIBLE);
            }

            // Small items use a reduced text size
            if (item.isSmall()) {
                // Scales the text size the layout gave, e.g. 20px becomes 16px; since the row is
                // always new, the reduction never builds up.
                text.setTextSize(COMPLEX_UNIT_PX, text.getTextSize() * 0.8f);
            }

            return currentListItemView;
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        /**
         * notifyDataSetInvalidated makes the ListView rebuild its rows from the new list.
         */
        public void update(ArrayList<Item> titles) {
            this.objects = titles;
            notifyDataSetInvalidated();
        }
    }

    private final View pictureCredsBar;
    private final ImageView imageView;
    private final TextView pictureCredsText;

    private final ViewGroup drawerListContainer;
    private final ActionBarDrawerToggle drawerToggle;
    private final DrawerLayout drawerLayout;
    private final ListView drawerList;

    private final DrawerListAdapter adapter;
    /**
     * The same list the item-click listener reads to turn a clicked position into an Item.
     */
    private ArrayList<Item> titles;

    /**
     * Replacing both references keeps a clicked position pointing to the Item drawn in that row.
     */
    public void updateTitles(ArrayList<Item> titles) {
        this.titles = titles;
        adapter.update(this.titles);
    }

    Drawer(final Activity activity,
           LayoutInflater inflater,
           DrawerLayout drawerLayout,
           OnClickListener pictureClick,
           OnClickListener pictureCredsClick,
           OnItemSelectListener onItemSelect,
           ArrayList<Item> titles,
           OnDrawerToggleListener onDrawerToggle,
           final OnClickListener onFlagClick,
           CalJApp.LanguageCode lang) {

        this.titles = titles;
        this.drawerLayout = drawerLayout;
        this.drawerListContainer = drawerLayout.findViewById(R.id.left_drawer);
        this.imageView = drawerLayout.findViewById(R.id.drawer_picture);
        this.drawerList = drawerLayout.findViewById(R.id.left_drawer_list);
        this.pictureCredsBar = drawerLayout.findViewById(R.id.picture_creds_bar);
        this.pictureCredsText = drawerLayout.findViewById(R.id.picture_creds_text);

        // Both accessibility strings are the app name.
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                // The credits bar is hidden without animation whenever the drawer closes, so it
                // starts hidden the next time the drawer opens.
                animateHidePictureCreds(false);
                onDrawerToggle.onOpened();
            }

            public void onDrawerOpened(View drawerView) {
                onDrawerToggle.onClosed();
            }
        };

        // Registering the toggle as a listener is what lets its close and open callbacks run.
        drawerLayout.addDrawerListener(drawerToggle);

        // Set the listeners
        imageView.setOnClickListener(view -> {
            pictureClick.onClick();
            // Display (or hide) the credits
            if (pictureCredsBar.getVisibility() == View.INVISIBLE) {
                animateShowPictureCreds();
            } else {
                animateHidePictureCreds(true);
            }
        });

        pictureCredsBar.setOnClickListener(view -> pictureCredsClick.onClick());

        // Set the drawer shadow
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);


        this.adapter = new DrawerListAdapter(inflater, R.layout.drawer_list_item, this.titles);

        // Set the adapter for the list view
        drawerList.setOnItemClickListener((parent, view, position, id) -> onItemSelect.onSelect(position, this.titles.get(position)));
        // The adapter is attached after the click listener; each click looks up this.titles at
        // that moment.
        drawerList.setAdapter(adapter);

        @SuppressLint("InflateParams") // Footer view has no parent yet
        View footer = inflater.inflate(R.layout.drawer_list_footer, null);
        // The footer is added as not selectable, so taps on it never reach the item-click
        // listener.
        drawerList.addFooterView(footer, null, false);

        @DrawableRes final int resId;
        // IL, FR, DE and ES get their own flags; every other language shows the US flag.
        switch (lang) {
            case IL: {
                resId = R.drawable.flag_il;
                break;
            }

            case FR: {
                resId = R.drawable.flag_fr;
                break;
            }

            case DE: {
                resId = R.drawable.flag_de;
                break;
            }

            case ES: {
                resId = R.drawable.flag_es;
                break;
            }

            default: {
                resId = R.drawable.flag_us;
                break;
            }
        }

        ImageView image = footer.findViewById(R.id.drawer_img_flag);
        image.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), resId, activity.getTheme()));

        // Listener on the whole flag item
        drawerLayout.findViewById(R.id.drawer_item_flag).setOnClickListener(v -> {
            // The item stays selected for 300 ms, then a main-looper callback clears it, giving a
            // brief highlight.
            v.setSelected(true);
            onFlagClick.onClick();
            // Unselect after a short delay
            new Handler(Looper.getMainLooper()).postDelayed(() -> v.setSelected(false), 300);
        });

        // Runs once at construction, so a later change to the version would not show until a new
        // Drawer is built.
        prepareCopyrightVersion();
    }

    private void prepareCopyrightVersion() {
        TextView copyright = drawerLayout.findViewById(R.id.copyright);
        String copyrightText = copyright.getText().toString();
        // The layout text holds the literal "{{VERSION}}", which is replaced with the app version.
        copyrightText = copyrightText.replace("{{VERSION}}", CalJApp.getInstance().getAppVersion());
        copyright.setText(copyrightText);
    }

    void open() {
        drawerLayout.openDrawer(drawerListContainer);
    }

    void close() {
        drawerLayout.closeDrawer(drawerListContainer);
    }

    boolean isOpen() {
        return drawerLayout.isDrawerOpen(drawerListContainer);
    }

    void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    private void animateShowPictureCreds() {
        // Fades from fully transparent to 0.8 alpha over 300 ms; setFillAfter keeps the bar at 0.8
        // once the animation ends.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 0.8f);
        anim.setDuration(300);
        anim.setStartOffset(0);
        anim.setFillAfter(true);
        // Made visible before the animation starts so the fade-in is drawn.
        pictureCredsBar.setVisibility(View.VISIBLE);
        pictureCredsBar.startAnimation(anim);
    }

    private void animateHidePictureCreds(boolean animated) {
        AlphaAnimation anim = new AlphaAnimation(0.8f, 0.0f);
        if (animated) {
            anim.setDuration(300);
        } else {
            // A 1 ms fade hides the bar almost instantly, as used when the drawer closes.
            anim.setDuration(1);
        }
        anim.setStartOffset(0);
        anim.setFillAfter(true);
        // Marked invisible at once rather than after the fade, so the next picture tap sees the
        // hidden state and shows the bar again.
        pictureCredsBar.setVisibility(View.INVISIBLE);
        pictureCredsBar.startAnimation(anim);
    }

    /**
     * The text is shown in the credits bar; the url is only stored here for getCredsUrl.
     */
    void setCreds(String text, String url) {
        pictureCredsText.setText(text);
        this.pictureCredsUrl = url;
    }

    String getCredsText() {
        return pictureCredsText.getText().toString();
    }

    String getCredsUrl() {
        return pictureCredsUrl;
    }

    /**
     * Returns true when the drawer toggle handled the menu item, such as a tap on the app icon
     * that opens or closes the drawer.
     */
    boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item);
    }

    /**
     * Can be called again on the same activity: the old drawer view is removed first, so inflating
     * never stacks a second drawer.
     */
    public static Drawer setup(final MainActivity activity, ArrayList<Item> titles) {
        View drawerView = activity.findViewById(R.id.left_drawer);

        if (drawerView != null) {
            ViewGroup parent = (ViewGroup) drawerView.getParent();
            parent.removeView(drawerView);
        }

        // The inflater uses the localized context, with the night or day drawer theme chosen by
        // the app's current night-mode setting.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
                activity.getLocalizedContext(),
                CalJApp.getInstance().isDesiredNightMode(false) ?
                        R.style.CalJ_Theme_Drawer_Night :
                        R.style.CalJ_Theme_Drawer_Day
        ));

        // attachToRoot is true, so the drawer layout is added straight into the activity's root
        // view.
        inflater.inflate(R.layout.drawer, (ViewGroup) activity.rootView, true);

        // The root view is cast to DrawerLayout, so the activity's root must be a DrawerLayout.
        // Both toggle callbacks just invalidate the options menu.
        return new Drawer(activity, inflater, (DrawerLayout) activity.rootView,
                activity::drawerSynaImageOnClick,
                activity::drawerPictureCredsOnClick,
                activity::selectDrawerItem,
                titles,
                new OnDrawerToggleListener() {
                    @Override
                    public void onClosed() {
                        activity.invalidateOptionsMenu();
                    }

                    @Override
                    public void onOpened() {
                        activity.invalidateOptionsMenu();
                    }
                },
                activity::drawerLanguageOnClick,
                CalJApp.getInstance().getUiLanguageCode());
    }
}
