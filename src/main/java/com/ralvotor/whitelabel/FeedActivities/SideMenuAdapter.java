/*
 * Builds the drawer's expandable menu from the category list. Every group position is shifted by
 * header (0 or 1), so an optional account row can sit at group 0. getGroup, getChildrenCount and
 * both view methods translate positions through header. Selection is compared in category terms,
 * that is, group position minus header. Views are inflated fresh on every call and convertView is
 * ignored. The shared expandedPosition array is read on each bind, so the bold row moves only when
 * the list rebinds its views.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.ralvotor.whitelabel.data.config.FeatureSettings;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.Category;

import java.util.ArrayList;

/**
 * Side menu: one group per category and its sub categories as children. When
 * drawerHeader.visible is set, group 0 is an account header (signed-in email or "Login") whose
 * tap goes to the listener; category groups then start at 1. The row's iconExpandCollapse opens
 * and closes the group, and the entry at expandedPosition {group, child} is shown bold.
 */
public class SideMenuAdapter extends BaseExpandableListAdapter {
    private final Activity activity;
    private final ArrayList<Category> categories;
    /**
     * Shared with the caller, not copied: index 0 is the category index without the header offset,
     * and index 1 is the child index, or -1 when the group itself is selected.
     */
    private final int[] expandedPosition;
    private final OnAccountClickListener accountListener;
    /**
     * 1 when an account row takes group 0, else 0. It is added to a category index to get its
     * group position.
     */
    private final int header;
    private final int textColor;

    public interface OnAccountClickListener {
        void onAccountClicked();
    }

    public SideMenuAdapter(Activity activity, ArrayList<Category> categories, int[] expandedPosition, OnAccountClickListener accountListener) {
        this.activity = activity;
        this.categories = categories;
        this.expandedPosition = expandedPosition;
        this.accountListener = accountListener;
        FeatureSettings features = AppConfig.getInstance(activity).settings.features;
        header = features.drawerHeader != null && features.drawerHeader.visible ? 1 : 0;
        // the close icon color is the one the config sets to stand out on the menu background
        textColor = Color.parseColor(AppConfig.getInstance(activity).design.menu.closeIconColor);
    }

    @Override
    public int getGroupCount() {
        // With a header and 5 categories this returns 6.
        return categories.size() + header;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The header group and categories without sub categories report no children, so getChild
        // is never reached for them.
        if (groupPosition < header || getGroup(groupPosition).subCategories == null) {
            return 0;
        }
        return getGroup(groupPosition).subCategories.size();
    }

    @Override
    public Category getGroup(int groupPosition) {
        // The header group yields null, so callers check groupPosition < header before reading
        // fields; e.g. with header 1, group 3 maps to categories.get(2).
        return groupPosition < header ? null : categories.get(groupPosition - header);
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).subCategories.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids; hasStableIds returning false tells the list not to rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        if (groupPosition < header) {
            View view = activity.getLayoutInflater().inflate(R.layout.drawer_header, parent, false);
            TextView account = (TextView) view.findViewById(R.id.headerText);
            account.setTextColor(textColor);
            // The current user is read at every bind, so a sign-in or sign-out shows after the
            // list redraws; with no user the row reads "Login".
            account.setText(FirebaseAuth.getInstance().getCurrentUser() == null ? "Login" : FirebaseAuth.getInstance().getCurrentUser().getEmail());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountListener.onAccountClicked();
                }
            });
            return view;
        }
        View view = activity.getLayoutInflater().inflate(R.layout.drawer_group_item, parent, false);
        TextView title = (TextView) view.findViewById(R.id.groupTitle);
        title.setText(getGroup(groupPosition).name);
        title.setTextColor(textColor);
        // A group is bold only when it is selected without a child; e.g. {2, -1} with header 1
        // bolds group position 3.
        boolean selected = expandedPosition[0] == groupPosition - header && expandedPosition[1] == -1;
        title.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        ImageView icon = (ImageView) view.findViewById(R.id.iconExpandCollapse);
        // INVISIBLE, unlike GONE, keeps the arrow's space, so titles of groups without children
        // line up with the others.
        if (getChildrenCount(groupPosition) == 0) {
            icon.setVisibility(View.INVISIBLE);
        } else {
            icon.setImageDrawable(new IconDrawable(activity, isExpanded ? FontAwesomeIcons.fa_angle_up : FontAwesomeIcons.fa_angle_down).color(textColor).sizeDp(18));
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isExpanded is the state captured when this view was bound; each tap toggles
                    // from it through the parent list.
                    if (isExpanded) {
                        ((ExpandableListView) parent).collapseGroup(groupPosition);
                    } else {
                        ((ExpandableListView) parent).expandGroup(groupPosition);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView title = (TextView) activity.getLayoutInflater().inflate(R.layout.drawer_child_item, parent, false);
        title.setText(getChild(groupPosition, childPosition).name);
        title.setTextColor(textColor);
        // A child is bold only when both indexes match; e.g. {2, 0} bolds the first child of
        // category 2.
        boolean selected = expandedPosition[0] == groupPosition - header && expandedPosition[1] == childPosition;
        title.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        return title;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child clicks reach the list's click listener.
        return true;
    }
}
