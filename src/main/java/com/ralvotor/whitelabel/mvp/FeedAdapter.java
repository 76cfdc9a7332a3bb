/*
 * Turns lists of articles and home-page sections into RecyclerView rows, picks a layout and style
 * for each row, and binds cards, ads and widgets into them. In sectioned mode every section gets a
 * header row, then one row per article when its layout type is blocklist, one row for any other
 * layout, or nothing more when no layout is found; sectionIndexOf, isHeaderPosition and
 * countRowsBefore map adapter positions onto this scheme. Otherwise the rows are just the articles
 * of postGroups.get(0). getItemViewType turns each row into a numeric view type, createHolder
 * inflates the matching layout, and bindItem hands the row to a binder that reads styles from
 * AppConfig and opens screens through Helper. postGroups, sections, filteredSections and the home
 * config sections are read by the same section index, and the setters only store state that later
 * binds read.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.ralvotor.whitelabel.Cricket.CricketController;
import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.FeedActivities.FeedDatabase;
import com.ralvotor.whitelabel.FeedActivities.GalleryHelper;
import com.ralvotor.whitelabel.FeedActivities.HorizontalScrollPostsLayout;
import com.ralvotor.whitelabel.FeedActivities.NotificationHubActivity;
import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.FeedActivities.holders.FeedViewHolder;
import com.ralvotor.whitelabel.Horoscope.HoroscopeController;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.epaper.EpaperController;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.misc.MiscController;
import com.ralvotor.whitelabel.models.config.AdConfig.AdSettings;
import com.ralvotor.whitelabel.models.AppConfig;
import com.ralvotor.whitelabel.models.Article;
import com.ralvotor.whitelabel.models.BannerSection;
import com.ralvotor.whitelabel.models.Category;
import com.ralvotor.whitelabel.models.NativeAdItem;
import com.ralvotor.whitelabel.models.config.AdConfig;
import com.ralvotor.whitelabel.models.config.CardStyle;
import com.ralvotor.whitelabel.models.config.CarouselSection;
import com.ralvotor.whitelabel.models.config.CategorySection;
import com.ralvotor.whitelabel.models.config.CategoryStyle;
import com.ralvotor.whitelabel.models.config.CricketSection;
import com.ralvotor.whitelabel.models.config.CustomCategorySection;
import com.ralvotor.whitelabel.models.config.EpaperSection;
import com.ralvotor.whitelabel.models.config.GradientSpec;
import com.ralvotor.whitelabel.models.config.HoroscopeSection;
import com.ralvotor.whitelabel.models.config.LayoutConfig;
import com.ralvotor.whitelabel.models.config.MiscSection;
import com.ralvotor.whitelabel.models.config.NativeAdSection;
import com.ralvotor.whitelabel.models.config.PollsSection;
import com.ralvotor.whitelabel.models.config.TopAdSection;
import com.ralvotor.whitelabel.models.config.WeatherSection;
import com.ralvotor.whitelabel.models.config.WebViewSection;
import com.ralvotor.whitelabel.other.ads.BannerAdLoader;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.BlurTransform;
import com.ralvotor.whitelabel.other.utilities.ImageTransform;
import com.ralvotor.whitelabel.other.utilities.NativeAdLoader;
import com.ralvotor.whitelabel.polls.PollsCardController;
import com.ralvotor.whitelabel.weather.WeatherController;
import com.ralvotor.whitelabel.weather.WeatherPreferences;
import com.ralvotor.whitelabel.webview.WebViewController;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * Subclasses supply onSectionClicked, which the header more text and more button call with their
 * section, and onLoadingChanged.
 */
abstract public class FeedAdapter extends RecyclerView.Adapter {
    private LinearLayout headerContainer;
    /**
     * Optional per-section article lists, indexed like postGroups. When this holds data, carousels
     * and horizontal rows receive the matching entry, and article clicks open the detail screen on
     * this list, with indexInFiltered translating the index.
     */
    public ArrayList<ArrayList<Article>> filteredSections;
    WindowManager windowManager;
    public int selectedIndex;
    private String city;
    private boolean gridMode;
    public boolean filtered = false;
    /**
     * Sections whose carousel or horizontal row has been bound at least once, matched by id.
     * bindStories and bindHorizontal use it to choose between a first full bind and a refresh.
     */
    public ArrayList<Category> seenSections = new ArrayList<>();
    public boolean expanded = false;
    /**
     * Per-section metadata indexed like postGroups. In sectioned mode, index i also lines up with
     * entry i of the home config sections read by findCategoryDetail.
     */
    ArrayList<Category> sections = new ArrayList<>();
    /**
     * Chooses the row scheme: header rows plus section content when true, or a flat list where the
     * adapter position equals the index into postGroups.get(0).
     */
    boolean sectioned = false;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter; bindHorizontal uses it for delayed rebinds.
     */
    Handler handler = new Handler();
    private boolean hasFooter = false;
    /**
     * Ids of read articles. setReadIds replaces the list, and each bind passes it by reference to
     * carousels, horizontal rows and Helper.applyReadState.
     */
    private ArrayList<String> readIds = new ArrayList<>();
    private int spanCount = 1;
    /**
     * Article lists per section. The adapter keeps the caller's own list object rather than a
     * copy, so insertArticle and removeArticle change it for the caller too.
     */
    public ArrayList<ArrayList<Article>> postGroups;
    Activity activity;
    /**
     * Set only by the five-argument constructor. It is one of the conditions that move the
     * featured row in resolveStyle from 0 to 1.
     */
    private boolean showAds;
    FeedDatabase bookmarkManager;
    /**
     * Top banner settings. They feed view type 28 in bindItem and the ad condition in
     * resolveStyle.
     */
    private AdConfig.AdSettings adConfig;
    /**
     * Listing banner settings, used for view type 31 rows in bindItem.
     */
    private AdSettings listingBannerSettings;

    /**
     * This constructor leaves showAds false and bookmarkManager, adConfig and
     * listingBannerSettings null. As a result resolveStyle always features row 0, and bookmark
     * binding throws into its catch.
     */
    public FeedAdapter(ArrayList<ArrayList<Article>> postGroups, boolean sectioned, ArrayList<Category> sections, Activity activity) {
        this.postGroups = postGroups;
        this.sectioned = sectioned;
        // ArrayList.clone makes a shallow copy. Later adds or removes on the caller's list do not
        // shift section indexes here, but the Category objects themselves are shared.
        this.sections = (ArrayList<Category>) sections.clone();
        this.activity = activity;
    }

    public FeedAdapter(ArrayList<ArrayList<Article>> postGroups, boolean sectioned, ArrayList<Category> sections, Activity activity, boolean showAds) {
        this.postGroups = postGroups;
        this.sectioned = sectioned;
        this.showAds = showAds;
        this.sections = (ArrayList<Category>) sections.clone();
        this.activity = activity;
        // The FeedDatabase instance backs the bookmark icon state and the bookmark toggles in
        // bindBookmark.
        bookmarkManager = FeedDatabase.getInstance(activity);
        if (adConfig == null) {
            // Each settings path is read inside a try. A missing link anywhere in the chain is
            // logged and leaves the field null instead of failing construction.
            try {
                adConfig = AppConfig.getInstance().settings.ads.config.banner;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (listingBannerSettings == null) {
            try {
                listingBannerSettings = AppConfig.getInstance().settings.ads.listingBanner;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The stored index is passed to Helper.openDetail by every article click in setItemClick.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * In sectioned mode the count is one header per section plus its content rows; a section with
     * a null layout adds only its header. Example: a blocklist section of 3 articles, a carousel
     * section and a weather section without a layout give 3 headers + 3 + 1 = 7. In flat mode the
     * count is the size of group 0, plus one when hasFooter is set. It is 0 when postGroups is
     * empty or its first group is null.
     */
    private int countItems() {
        int count = 0;

        if (sectioned) {
            count = sections.size();
            // Add cards per section: blocklist adds each article, other layouts add 1 per section
            for (int i = 0; i < sections.size(); i++) {
                LayoutConfig layout = getSectionLayout(i);
                if (layout != null) {
                    if (layout.layoutType.equalsIgnoreCase("blocklist")) {
                        if (postGroups != null && postGroups.size() > i) {
                            count += postGroups.get(i).size();
                        }
                    } else {
                        count++;
                    }
                }
            }
        } else {

            if (postGroups.size() > 0 && postGroups.get(0) != null) {
                count = postGroups.get(0).size();
                if (hasFooter)
                    count++;
            }

        }

        return count;
    }

    public void bindStories(int position, FeedViewHolder cardHolder) {
        if (cardHolder.carousel != null) {
            cardHolder.carousel.setAllReadIds(readIds);
        }
        // The carousel is bound the first time its section id is seen, and again when the holder
        // shows other posts (a new or recycled holder). Other binds refresh only the read ids.
        int pos = sectionIndexOf(position);
        boolean shown = isSectionShown(sections.get(pos));
        // The check compares list references with !=, not list contents, so a holder already
        // showing this section's list object only gets its read ids refreshed.
        if (!shown || cardHolder.carousel.getPosts() != postGroups.get(pos)) {
            if (!shown)
                seenSections.add(sections.get(pos));
            // Filtered stories are handed over before bind, and only when filteredSections holds
            // data.
            if (filteredSections != null && filteredSections.size() > 0)
                cardHolder.carousel.setToBePassStories(filteredSections.get(pos));
            cardHolder.carousel.bind(postGroups.get(pos), getSectionLayout(pos), activity, gridMode, sections.get(pos));
        }
    }

    private boolean isSectionShown(Category section) {
        for (int j = 0; j < seenSections.size(); j++) {
            if (section.id.equalsIgnoreCase(seenSections.get(j).id))
                return true;
        }
        return false;

    }

    /**
     * Three cases are handled. A section seen for the first time is recorded and bound at once. A
     * seen section on a holder that shows another list is bound after a delay. A seen section on a
     * holder that already shows its list is bound again at once.
     */
    public void bindHorizontal(int position, final FeedViewHolder cardHolder) {
        if (cardHolder.horizontalScroll != null) {
            cardHolder.horizontalScroll.setAllReadIds(readIds);
        }
        final int pos = sectionIndexOf(position);
        if (!isSectionShown(sections.get(pos))) {
            seenSections.add(sections.get(sectionIndexOf(position)));

            cardHolder.horizontalScroll.bind(postGroups.get(pos), getSectionLayout(pos), activity, sections.get(pos));
        } else {
            if (cardHolder.horizontalScroll.getPosts() != postGroups.get(pos)) {
                // The runnable captures this holder and section index. After 200 ms it binds them
                // even if the holder has been reused for another row since.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cardHolder.horizontalScroll.bind(postGroups.get(pos), getSectionLayout(pos), activity, sections.get(pos));
                    }
                }, 200);
            } else {
                cardHolder.horizontalScroll.bind(postGroups.get(sectionIndexOf(position)), getSectionLayout(sectionIndexOf(position)), activity, sections.get(pos));
            }
        }
        // Filtered stories are set on every path, including before the delayed bind runs.
        if (filteredSections != null && filteredSections.size() > 0)
            cardHolder.horizontalScroll.setStoryToPass(filteredSections.get(pos));
    }

    /**
     * In sectioned mode, only category_detail sections get a layout, taken from the home config
     * section at the same index. Every other section returns null, which the counting methods
     * treat as a header-only section. In flat mode the layout follows the section's contentType:
     * videos, photos and audio each have their own layout, and anything else gets the default
     * layout.
     */
    private LayoutConfig getSectionLayout(int i) {
        LayoutConfig layout = null;
        Category category = sections.get(i);
        if (sectioned) {
            if (category.sectionType.equalsIgnoreCase("category_detail")) {
                CategorySection categorySection = findCategoryDetail(i);
                if (categorySection != null) {
                    layout = categorySection.layout;
                }
            }
        } else {

            if (category.contentType.equalsIgnoreCase("videos"))
                layout = AppConfig.getInstance(activity).layouts.videoLayout;
            else if (category.contentType.equalsIgnoreCase("photos"))
                layout = AppConfig.getInstance(activity).layouts.photoLayout;
            else if (category.contentType.equalsIgnoreCase("audio"))
                layout = AppConfig.getInstance(activity).layouts.audioLayout;
            else
                layout = AppConfig.getInstance(activity).layouts.defaultLayout;
        }
        return layout;
    }

    @Override
    public int getItemCount() {
        return countItems();
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the item count, one past the last row, is treated as the progress
        // footer type -1.
        if (position == countItems()) {
            return -1;
        }
        int pos = sectionIndexOf(position);
        LayoutConfig layout = getSectionLayout(pos);
        Category category = sections.get(pos);
        // Header rows of special sections get a widget type from their class. The checks run in
        // order, so a class that passes more than one instanceof test takes the first match. Any
        // other header, including a category_detail one, is a plain header of type 0.
        if (sectioned && isHeaderPosition(position)) {
            if (category instanceof WeatherSection) {
                return 25;
            } else if (category instanceof HoroscopeSection) {
                return 26;
            } else if (category instanceof CricketSection) {
                return 29;
            } else if (category instanceof EpaperSection) {
                return 32;
            } else if (category instanceof PollsSection) {
                return 34;
            } else if (category instanceof CarouselSection) {
                return 23;
            } else if (category instanceof MiscSection) {
                return 30;
            } else if (category instanceof TopAdSection) {
                return 28;
            } else if (category instanceof WebViewSection) {
                return 24;
            } else if (category instanceof BannerSection) {
                return 22;
            } else if (category instanceof NativeAdItem)
                return 20;

            return 0;

        }
        // A content row whose section list is null or empty becomes type -1 and is drawn with the
        // progress footer layout.
        if (postGroups.get(pos) == null || postGroups.get(pos).size() < 1)
            return -1;
        // Converts the adapter position into an index inside the section. Example: with a
        // 3-article blocklist section first, the second section's header is at 4, so position 5
        // gives 5 - 4 - 1 = 0.
        if (sectioned)
            position = position - countRowsBefore(pos) - 1;

        if (layout.layoutType.equalsIgnoreCase("carousel")) {
            return 1;
        } else if (layout.layoutType.equalsIgnoreCase("horizontalScroll")) {
            return 2;
        } else {
            CardStyle style = resolveStyle(pos, position, layout);
            String articleType = null;
            // An index out of range is logged and leaves articleType null, so the row falls
            // through to the cell-style mapping.
            try {
                articleType = postGroups.get(pos).get(position).type;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Ad placeholders inside an article list are recognised by type and take
            // precedence over the card style.
            if (Helper.isNotEmpty(articleType) && articleType.equalsIgnoreCase("nativeAds")) {
                return 20;
            } else if (Helper.isNotEmpty(articleType) && articleType.equalsIgnoreCase("bannerAds")) {
                return 31;
            } else if (Helper.isNotEmpty(articleType) && articleType.equalsIgnoreCase("topAds")) {
                return 28;
            } else if (style.cellStyle.equalsIgnoreCase("imageThenTitle")) {
                return 3;
            } else if (style.cellStyle.equalsIgnoreCase("titleThenImage")) {
                return 4;
            } else if (style.cellStyle.equalsIgnoreCase("titleOnImageGrad")) {
                return 11;
            } else if (style.cellStyle.equalsIgnoreCase("titleOnImage")) {
                return 5;
            } else if (!style.cellStyle.equalsIgnoreCase("banner") && !style.cellStyle.equalsIgnoreCase("leftImageBanner")
                    && style.cellStyle.equalsIgnoreCase("rightImageBanner")) {
                return 7;
            } else {
                return 6;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FeedViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Every type that getItemViewType returns has a layout here. Types 5 and 11 share the gradient
     * title layout. Types 28 and 31 share the footer layout, into whose holder container bindItem
     * loads a banner ad.
     */
    public FeedViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == 0) {
            view = inflater.inflate(R.layout.section_header, parent, false);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.section_carousal_layout, parent, false);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.section_horizontal_scroll_layout, parent, false);
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.image_then_title_card_item, parent, false);
        } else if (viewType == 4) {
            view = inflater.inflate(R.layout.title_then_image, parent, false);
        } else if (viewType == 5 || viewType == 11) {
            view = inflater.inflate(R.layout.title_on_image_grad, parent, false);
        } else if (viewType == 6) {
            view = inflater.inflate(R.layout.banner_card, parent, false);
        } else if (viewType == 7) {
            view = inflater.inflate(R.layout.rightimage_banner_card, parent, false);
        } else if (viewType == 22) {
            view = inflater.inflate(R.layout.item_banner, parent, false);
        } else if (viewType == -1) {
            view = inflater.inflate(R.layout.custom_bottom_progressbar, parent, false);
        } else if (viewType == 23) {
            view = inflater.inflate(R.layout.custom_double_layout, parent, false);
        } else if (viewType == 30) {
            view = inflater.inflate(R.layout.custom_miscellaneous_layout, parent, false);
        } else if (viewType == 20) {
            view = inflater.inflate(R.layout.item_native_ad, parent, false);
        } else if (viewType == 28 || viewType == 31) {
            view = inflater.inflate(R.layout.footer, parent, false);
        } else if (viewType == 25) {
            view = inflater.inflate(R.layout.frag_weather, parent, false);
        } else if (viewType == 29) {
            view = inflater.inflate(R.layout.frag_cricket, parent, false);
        } else if (viewType == 32) {
            view = inflater.inflate(R.layout.frag_epaper_collection, parent, false);
        } else if (viewType == 34) {
            view = inflater.inflate(R.layout.frag_polls, parent, false);
        } else if (viewType == 26) {
            view = inflater.inflate(R.layout.frag_horoscope, parent, false);
        } else if (viewType == 24) {
            view = inflater.inflate(R.layout.webview_card, parent, false);
        } else {
            view = null;
        }
        return new FeedViewHolder(activity, view, viewType);
    }

    /**
     * Returns the adapter position of section pos's header by adding one header row plus the
     * content rows of every earlier section. Example: a 3-article blocklist section, a carousel
     * section and a null-layout widget give 0, 4 and 6 for pos 0, 1 and 2. A pos at or past
     * sections.size() returns the total row count.
     */
    private int countRowsBefore(int pos) {
        int count = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (pos == i) {
                return count;
            }
            LayoutConfig layout = getSectionLayout(i);
            if (layout != null) {
                if (layout.layoutType.equalsIgnoreCase("blocklist")) {
                    if (postGroups.size() > i && postGroups.get(i).size() > 0) {
                        count = count + postGroups.get(i).size();
                    }
                } else {
                    count++;
                }
            }
            count++; // header
        }
        return count;
    }

    /**
     * The count is kept at the adapter position of the current section's last row, and the walk
     * stops at the first section whose last row is at or past position. The loop's own increment
     * steps over the next header. Example: with a 3-article blocklist section then a carousel,
     * positions 0 to 3 give 0 and positions 4 and 5 give 1. A position past the last row makes
     * sections.get throw IndexOutOfBoundsException.
     */
    private int sectionIndexOf(int position) {
        if (!sectioned)
            return 0;
        if (position == 0)
            return 0;
        int section = 0;
        for (int count = 0; count <= position; count++) {
            LayoutConfig layout = getSectionLayout(section);
            if (layout != null) {
                if (layout.layoutType.equalsIgnoreCase("blocklist")) {
                    if (postGroups.size() > section) {
                        count += postGroups.get(section).size();
                    }
                } else {
                    count++;
                }
            }
            if (count >= position) {
                return section;
            }
            section++;
        }
        return section;
    }

    /**
     * After section i, count is the adapter position of section i+1's header. An exact match
     * therefore means a header, and overshooting means a content row. With a 3-article blocklist
     * section then a carousel, position 4 is a header, while positions 1 to 3 and 5 are not.
     * Positions past the last row return false.
     */
    private boolean isHeaderPosition(int position) {
        if (position == 0) {
            return true;
        }
        int count = 0;

        for (int i = 0; i < sections.size(); i++) {

            count++;
            LayoutConfig layout = getSectionLayout(i);
            if (layout != null) {
                if (layout.layoutType.equalsIgnoreCase("blocklist")) {
                    if (postGroups.size() > i) {
                        count += postGroups.get(i).size();
                    }
                } else {
                    count++;
                }
            }
            if (count == position) {
                return true;
            }
            if (count > position) {
                return false;
            }

        }

        return false;
    }

    public void setFilteredSections(ArrayList<ArrayList<Article>> filteredSections) {
        this.filteredSections = filteredSections;
    }

    /**
     * Only group 0 changes. The adapter position equals the article index there only in flat mode;
     * in sectioned mode, header rows shift the positions.
     */
    public void insertArticle(Article post, int pos) {
        postGroups.get(0).add(pos, post);
        notifyItemInserted(pos);
    }

    /**
     * Like insertArticle, this uses pos both as the index into group 0 and as the adapter position
     * it notifies.
     */
    public void removeArticle(int pos) {
        postGroups.get(0).remove(pos);
        notifyItemRemoved(pos);

    }

    /**
     * Finds the article at (sectionPos, i) in postGroups and returns its index in
     * filteredSections.get(sectionPos). Without filtered data, or if the lookup throws, i is returned
     * unchanged.
     */
    private int indexInFiltered(int i, int sectionPos) {

        try {
            Article article = postGroups.get(sectionPos).get(i);
            if (filteredSections != null && filteredSections.size() > 0) {
                // List.indexOf returns -1 when the article is not in the filtered list, and that
                // -1 is what gets returned.
                i = filteredSections.get(sectionPos).indexOf(article);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return i;
    }

    // The featured style applies to the first ad-eligible row or, without ads, to row 0
    private CardStyle resolveStyle(int sectionPos, int articleIndex, LayoutConfig layout) {
        AdConfig.AdSettings settings = adConfig;
        // Example: an unfiltered flat list with showAds, enabled banner settings and a network
        // connection features row 1. Turn off any one of these, or use sectioned mode, and row 0
        // is featured instead. Without an enabled featuredStyle, every row gets cardStyle.
        int featuredRow = settings != null && settings.isEnabled() && Helper.isNetworkAvailable(activity) && !filtered && !sectioned && showAds ? 1 : 0;
        return articleIndex == featuredRow && layout.featuredStyle != null && layout.featuredStyle.enabled
                ? layout.featuredStyle : layout.cardStyle;
    }

    /**
     * position is the article's index inside its section list, as bindCard passes articleIndex,
     * not the adapter position.
     */
    private void setItemClick(View v, final Article article, final int sectionPos, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Videos open the detail screen on the whole section list at that index. The
                // offline message is shown after the screen opens, not instead of opening it.
                if (article.postType.equalsIgnoreCase("videos")) {
                    Helper.openDetail(activity, postGroups.get(sectionPos), position, 2, sections.get(sectionPos), selectedIndex);
                    if (!Helper.isNetworkAvailable(activity))
                        Helper.showMessage(activity, "Network not available.");
                } else if (article.postType.equalsIgnoreCase("photos")) {
                    Intent intent = new Intent(activity, PhotoGalleryActivity.class);
                    intent.putExtra("post", article);
                    int index = 0;
                    // With photo grouping on, the section is split by contentType. The gallery
                    // then gets only the photo articles, through GalleryHelper, and the index
                    // among them. An article posted as photos but with another contentType opens
                    // the detail screen on the non-photo list instead. With grouping off, pos
                    // stays 0.
                    if (AppConfig.getInstance().settings.features.groupPhotos) {
                        ArrayList<Article> photos = new ArrayList<>();
                        ArrayList<Article> nonPhotos = new ArrayList<>();
                        ArrayList<Article> all = postGroups.get(sectionPos);
                        for (int j = 0; j < all.size(); j++) {
                            if (all.get(j).contentType.equalsIgnoreCase("photos"))
                                photos.add(all.get(j));
                            else
                                nonPhotos.add(all.get(j));
                        }
                        if (!article.contentType.equalsIgnoreCase("photos")) {
                            index = indexOfArticle(nonPhotos);
                            Helper.openDetail(activity, nonPhotos, index, 2, sections.get(sectionPos), selectedIndex);
                            return;
                        }
                        index = indexOfArticle(photos);

                        GalleryHelper.setPhotos(photos);
                    }
                    intent.putExtra("pos", index);
                    intent.putExtra("title", article.title);
                    activity.startActivity(intent);
                } else
                    openArticle();
            }

            // The index comes from List.indexOf and is -1 when the article is not in the list;
            // position is used only when article is null.
            private int indexOfArticle(ArrayList<Article> temp) {
                if (article != null) {
                    return temp.indexOf(article);
                }
                return position;
            }

            private void openArticle() {
                // With filtered data, the index is mapped into that section's filtered list, which
                // is list 0 in flat mode. Otherwise the unfiltered list opens at the same index.
                // In both cases sectionPos picks the Category that is passed along.
                if (filteredSections != null && filteredSections.size() > 0) {
                    int i = !sectioned ? 0 : sectionPos;
                    Helper.openDetail(activity, filteredSections.get(i), indexInFiltered(position, i), 2, sections.get(sectionPos), selectedIndex);
                } else
                    Helper.openDetail(activity, postGroups.get(!sectioned ? 0 : sectionPos), position, 2, sections.get(sectionPos), selectedIndex);

            }
        });
    }

    /**
     * Null-safe, so it can take the optional background view directly.
     */
    private void setPlaceholder(ImageView mainIv, int placeHolderResId) {
        if (mainIv != null) {
            mainIv.setImageResource(placeHolderResId);
            mainIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mainIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With blur, the scale type is applied only to the background view, and the main view keeps
     * its current scale type. Without blur, only the main view is loaded, and the background view
     * is left as it is.
     */
    private void loadImage(ImageView mainIv, ImageView bg, ImageView.ScaleType scaleType, boolean blur, int placeHolderResId, String targetUrl) {
        if (blur) {
            loadBlurredImage(mainIv, bg, targetUrl, placeHolderResId);
            if (scaleType != null) {
                if (bg != null)
                    bg.setScaleType(scaleType);
            }
        } else {
            Picasso.with(activity)
                    .load(targetUrl)
                    .placeholder(placeHolderResId)
                    .into(mainIv);
            if (scaleType != null) {
                mainIv.setScaleType(scaleType);
            }
        }
    }

    // Blurred copy goes into iv, the plain image into base when present
    private void loadBlurredImage(ImageView iv, ImageView base, String targetUrl, int placeHolderResId) {
        // A null or empty URL returns without touching either view, so both keep whatever they
        // showed before.
        if (targetUrl == null || TextUtils.isEmpty(targetUrl))
            return;
        if (base != null) {
            base.setVisibility(View.VISIBLE);
            try {
                // Picasso applies the transformations in list order, so ImageTransform runs before
                // BlurTransform.
                List<Transformation> transformations = new ArrayList<>();

                transformations.add(new ImageTransform(Picasso.with(activity), R.drawable.placeholder_default_image));
                transformations.add(new BlurTransform(activity, 25));
                if (targetUrl != null && !TextUtils.isEmpty(targetUrl))
                    Picasso.with(activity)
                            .load(targetUrl)
                            .transform(transformations)
                            .placeholder(R.drawable.placeholder_default_image)
                            .into(iv);
                else
                    iv.setImageResource(R.drawable.bg_shadow_s);
            } catch (Exception e) {
                // If building the transformations or the request throws, iv gets the shadow
                // drawable, and the plain image below still loads into base.
                e.printStackTrace();
                iv.setImageResource(R.drawable.bg_shadow_s);
            }

            Picasso.with(activity)
                    .load(targetUrl)
                    .placeholder(placeHolderResId)
                    .into(base);
        } else {

            // Without a base view there is no blur at all: the plain image goes into iv.
            Picasso.with(activity)
                    .load(targetUrl)
                    .placeholder(placeHolderResId)
                    .into(iv);
        }
    }

    /**
     * Both carousel images take the margins and height of the first item. The height is the larger
     * of that value and the view's minimum height, which is read only on API 16 and later and
     * counts as 0 before. The cast requires the view to have LinearLayout params.
     */
    private void applyImageLayout(ImageView view, ArrayList<CarouselSection.CarouselItem> items) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(
                (int) items.get(0).margins[0],
                (int) items.get(0).margins[1],
                (int) items.get(0).margins[2],
                (int) items.get(0).margins[3]);
        int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            height = view.getMinimumHeight();
        }
        layoutParams.height = items.get(0).height > height ? items.get(0).height : height;
    }

    /**
     * Accepts l, c and r in any case. Empty or other values return without calling setGravity, so
     * a recycled view keeps its earlier gravity.
     */
    private void applyGravity(TextView view, String gravity) {
        if (!Helper.isNotEmpty(gravity))
            return;
        int gFlag;
        if (gravity.equalsIgnoreCase("l"))
            gFlag = Gravity.LEFT;
        else if (gravity.equalsIgnoreCase("c"))
            gFlag = Gravity.CENTER;
        else if (gravity.equalsIgnoreCase("r"))
            gFlag = Gravity.RIGHT;
        else
            return;

        view.setGravity(gFlag);
    }

    /**
     * Banner styles (banner, leftImageBanner, rightImageBanner) set the image width from the card
     * height. Other styles set the image height from the screen width. The method then picks the
     * URL, placeholder and blur mode and loads the image through loadImage.
     */
    public void bindArticleImage(final FeedViewHolder cardHolder, final Article article, final CardStyle style) {
        ImageView mainIv = cardHolder.imageView;
        ImageView bg = cardHolder.frontImage;
        int screenWidth, screenHeight;
        DisplayMetrics metrics = Helper.getDisplayMetrics(activity);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        double imageHeightForArticleImage;

        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
        String aspectRatio = "4,3";

        if (Helper.isNotEmpty(style.aspectRatio)) {
            scaleType = ImageView.ScaleType.MATRIX;
            aspectRatio = style.aspectRatio;
        }

        // The ratio string is read as width,height: parts[0] is the width and parts[1] the height.
        // A value without a comma gives a single part, and reading parts[1] then throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = aspectRatio.split(",");
        double h = Helper.dpToPx(activity, Float.parseFloat(parts[1]));
        double w = Helper.dpToPx(activity, Float.parseFloat(parts[0]));
        // Both numbers go through the same dp conversion, so with a conversion proportional to
        // density, h / w is the plain ratio. For example, 4,3 on a 1080 px wide screen gives 1080
        // * 0.75 = 810 px.
        imageHeightForArticleImage = screenWidth * (h / w);

        double imageWidthForBannerCard;

        // The banner width keeps the same ratio against the configured card height. For example, a
        // card height of 90 with 4,3 gives 90 * 4 / 3 = 120 px.
        imageWidthForBannerCard = style.cardHeight * (w / h);

        boolean blur;

        // Banner styles prefer bannerImageUrl and fall back to thumbnailUrl. Other styles replace
        // this with imageUrl below.
        String url = Helper.isNotEmpty(article.bannerImageUrl) ? article.bannerImageUrl : article.thumbnailUrl;
        int placeHolderResId;
        if (style.cellStyle.equalsIgnoreCase("banner") || style.cellStyle.equalsIgnoreCase("leftImageBanner") || style.cellStyle.equalsIgnoreCase("rightImageBanner")) {
            // A zero width leaves the width the layout was inflated with.
            if (imageWidthForBannerCard != 0)
                mainIv.getLayoutParams().width = (int) imageWidthForBannerCard;
            mainIv.requestLayout();
            blur = false;
            placeHolderResId = R.drawable.placeholder_default_image_square;
        } else {
            url = article.imageUrl;
            // Without a configured aspect ratio the image is shown over a blurred copy
            blur = !Helper.isNotEmpty(style.aspectRatio);
            // A zero height, as with a zero screen width, falls back to MATCH_PARENT. The
            // background view is resized only in blur mode, the only mode in which loadImage puts
            // an image into it.
            if (imageHeightForArticleImage != 0) {
                int imageHeight;
                mainIv.getLayoutParams().height = imageHeight = (int) imageHeightForArticleImage;
                if (bg != null && blur)
                    bg.getLayoutParams().height = imageHeight;
                cardHolder.card.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                cardHolder.card.requestLayout();
            } else {
                mainIv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (bg != null && blur)
                    bg.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mainIv.requestLayout();
            placeHolderResId = R.drawable.placeholder_default_image;
        }

        // An empty URL falls back to a thumbnail built from the article's video URL. Without a
        // video URL, both views show the placeholder and the method returns early.
        if (url.equalsIgnoreCase("")) {
            if (!Helper.isNotEmpty(article.videoUrl)) {
                setPlaceholder(mainIv, placeHolderResId);
                setPlaceholder(bg, placeHolderResId);
                return;
            }
            // The video id is taken from after "?v=" to the end, or, in the short form without it,
            // from after the last "/".
            String youtubeThumbnailUrl = "http://img.youtube.com/vi/" + article.videoUrl.substring(article.videoUrl.contains("?v=") ? article.videoUrl.indexOf("?v=") + 3 : article.videoUrl.lastIndexOf('/') + 1, article.videoUrl.length()) + "/default.jpg";
            if (!Helper.isNotEmpty(youtubeThumbnailUrl)) {
                setPlaceholder(mainIv, placeHolderResId);
            } else {
                loadImage(mainIv, bg, scaleType, blur, placeHolderResId, youtubeThumbnailUrl);
            }
        } else {
            // The placeholder is set right away, so a recycled view does not keep showing the
            // previous article's image while Picasso loads.
            mainIv.setImageResource(placeHolderResId);
            loadImage(mainIv, bg, scaleType, blur, placeHolderResId, url);
        }
        mainIv.setVisibility(View.VISIBLE);
    }

    /**
     * The view type is recomputed from the position. Card types 3, 4, 5, 6, 7 and 11 share
     * bindCard, and each widget type gets a new controller bound to the item view on every bind.
     */
    public void bindItem(FeedViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        if (viewType == 0) {
            bindHeader(position, holder);
        } else if (viewType == 1) {
            bindStories(position, holder);
        } else if (viewType == 2) {
            bindHorizontal(position, holder);
        } else if (viewType == 3 ||
                viewType == 4 ||
                viewType == 5 ||
                viewType == 11 ||
                viewType == 6 ||
                viewType == 7) {
            bindCard(holder, position, viewType);
        } else if (viewType == 22) {
            bindSection(position, holder);
        } else if (viewType == 23) {
            bindCarousel(position, holder);
        } else if (viewType == -1) {
            // progress footer, nothing to bind
        } else if (viewType == 20) {
            int pos = sectionIndexOf(position);
            LayoutConfig layout = null;
            // styleIndex is passed to resolveStyle. In sectioned mode the featured row is always
            // 0, so index 0 picks the featured style of the first nativead home section when that
            // style is enabled. In flat mode, index 2 never equals the featured row 0 or 1, so the
            // card style of section 0's layout applies.
            int styleIndex = 2;
            if (sectioned) {
                ArrayList<CategorySection> sections = AppConfig.getInstance(activity).layouts.home.sections;
                CategorySection categorySection = null;
                for (CategorySection section : sections) {
                    if (section.type.equalsIgnoreCase("nativead")) {
                        categorySection = section;
                        break;
                    }
                }
                if (categorySection != null)
                    layout = categorySection.layout;
                styleIndex = 0;
            } else {
                layout = getSectionLayout(0);
            }
            // Without a layout, the default layout's featuredStyle is used as it is, whether or
            // not it is enabled.
            CardStyle style = layout != null ? resolveStyle(pos, styleIndex, layout) : AppConfig.getInstance().layouts.defaultLayout.featuredStyle;
            try {
                // A batch of 3 ads is requested when the loader is idle and holds fewer than 3.
                // The ad shown is taken off the queue with poll, so every bind, including a rebind
                // of the same row, uses up a different ad. An empty queue leaves the container as
                // it was.
                Queue<UnifiedNativeAd> ads = NativeAdLoader.getInstance().getAds();
                if (!NativeAdLoader.getInstance().isLoading())
                    if (NativeAdLoader.getInstance().getAds() == null || NativeAdLoader.getInstance().getAds().size() < 3)
                        NativeAdLoader.getInstance().loadAds(activity, 3);
                if (ads != null && !ads.isEmpty())
                    NativeAdLoader.getInstance().showAd(activity,
                            holder.nativeAdContainer,
                            style,
                            ads.poll());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (viewType == 31) {
            // A new BannerAdLoader is created on every bind. Width and height are settings strings
            // passed through Integer.parseInt, which throws NumberFormatException on non-numeric
            // text.
            new BannerAdLoader(holder.bannerAdContainer, activity, Integer.parseInt(listingBannerSettings.getWidth()), Integer.parseInt(listingBannerSettings.getHeight()), "listing", listingBannerSettings.getAdUnitId());
        } else if (viewType == 28) {
            new BannerAdLoader(holder.topAdContainer, activity, Integer.parseInt(adConfig.getWidth()), Integer.parseInt(adConfig.getHeight()), "Banner-top", adConfig.getAdUnitId());
        } else if (viewType == 25) {
            try {
                // A city given through setCity takes priority. Otherwise the city is read from the
                // weather preferences under the CITY key and kept in the field for later binds.
                // Any failure is logged, and the card stays unbound.
                if (city == null || TextUtils.isEmpty(city)) {
                    city = Helper.getString(activity, WeatherPreferences.class.getName(), "CITY");
                }
                Category category = sections.get(sectionIndexOf(position));
                new WeatherController(activity).bind(holder.itemView, city, category);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (viewType == 26) {

            new HoroscopeController(activity).bind(holder.itemView);
        } else if (viewType == 34) {
            Category category = sections.get(sectionIndexOf(position));
            new PollsCardController(activity).bind(holder.itemView, category);

        } else if (viewType == 29) {
            Category category = sections.get(sectionIndexOf(position));
            new CricketController(activity).bind(holder.itemView, category);

        } else if (viewType == 32) {
            Category category = sections.get(sectionIndexOf(position));
            new EpaperController(activity).bind(holder.itemView, category);
        } else if (viewType == 30) {
            Category category = sections.get(sectionIndexOf(position));
            new MiscController(activity).bind(holder.itemView, category);
        } else if (viewType == 24) {
            // The web view card gets the section index and the whole section list rather than a
            // single Category.
            new WebViewController(activity).bind(holder.itemView, sectionIndexOf(position), sections);
        }

    }

    private void bindCarousel(int position, FeedViewHolder cardHolder) {
        // In flat mode the position itself is used as the section index.
        int sectionPos = sectioned ? sectionIndexOf(position) : position;
        Category section = sections.get(sectionPos);
        CarouselSection carouselSection = (section instanceof CarouselSection) ? (CarouselSection) section : null;
        final ArrayList<CarouselSection.CarouselItem> items = carouselSection.items;
        if (items != null && items.size() > 0) {
            Picasso.with(activity).load(items.get(0).getImageUrl()).into(cardHolder.leftImage);
            // With a single item the right image is not loaded, but it still gets the layout and
            // the click listener.
            if (items.size() > 1)
                Picasso.with(activity).load(items.get(1).getImageUrl()).into(cardHolder.rightImage);
            applyImageLayout(cardHolder.leftImage, items);
            applyImageLayout(cardHolder.rightImage, items);

            // The click targets do not depend on which item each image shows. The left image opens
            // the e-paper if any item's link is epaper, the right one opens live TV if any item's
            // link is livetv, and otherwise a click does nothing.
            cardHolder.leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < items.size(); i++) {
                        String link = items.get(i).getLink();
                        if (link != null && link.equalsIgnoreCase("epaper")) {
                            openEpaper();
                            break;
                        }
                    }
                }
            });
            cardHolder.rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < items.size(); i++) {
                        String link = items.get(i).getLink();
                        if (link != null && link.equalsIgnoreCase("livetv")) {
                            Helper.openLiveTv(activity);
                            break;
                        }
                    }
                }
            });
        }
    }

    private void openEpaper() {
        Helper.openEpaper(activity);
    }

    /**
     * The click action depends only on sectionType. The size and image come from the BannerSection
     * data, and only when the category is a BannerSection.
     */
    public void bindSection(int position, FeedViewHolder holder) {
        int pos = sectioned ? sectionIndexOf(position) : position;
        final Category category = sections.get(pos);
        // Banner sections (plain ones, NativeAdSection and CustomCategorySection) carry banner data
        // such as link, image and margins.
        final BannerSection bannerSection = (category instanceof BannerSection) ? (BannerSection) category : null;
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Section types not listed here make the click do nothing.
                if (category.sectionType.equalsIgnoreCase("epaper")) {
                    openEpaper();
                } else if (category.sectionType.equalsIgnoreCase("livetv")) {
                    Helper.openLiveTv(activity);
                } else if (category.sectionType.equalsIgnoreCase("notification_hub")) {
                    activity.startActivity(new Intent(activity, NotificationHubActivity.class));
                } else if (category.sectionType.equalsIgnoreCase("horoscope_banner")) {
                    activity.startActivity(new Intent(activity, HoroscopeDetailsActivity.class));
                } else if (category.sectionType.equalsIgnoreCase("popularPost")) {
                    activity.startActivity(new Intent(activity, PopularNewsActivity.class));
                } else if (category.sectionType.equalsIgnoreCase("web_link_banner")) {
                    String link = bannerSection.link;
                    // External links go to the system with ACTION_VIEW; other links open in the
                    // in-app WebViewActivity.
                    if (Helper.isExternalLink(link)) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bannerSection.link)));
                    } else {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("url", bannerSection.link);
                        activity.startActivity(intent);
                    }
                } else if (category.sectionType.equalsIgnoreCase("custom_cat")) {

                    CustomCategorySection customCategorySection = null;

                    if (category instanceof CustomCategorySection) {
                        customCategorySection = (CustomCategorySection) category;
                    }
                    // A custom_cat section that is not a CustomCategorySection does nothing. One
                    // without a target category shows an error Snackbar, with a Toast as fallback
                    // if making the Snackbar throws.
                    if (customCategorySection != null) {
                        Category targetCategory = customCategorySection.targetCategory;
                        if (targetCategory != null) {
                            Intent intent = new Intent(activity, CustomCategoryActivity.class).putExtra("custom_cat_object", targetCategory);
                            activity.startActivity(intent);
                        } else {
                            try {
                                Snackbar.make(activity.findViewById(android.R.id.content), "Some thing went wrong", Snackbar.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Toast.makeText(activity, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        if (bannerSection != null) {
            double imageHeight;
            int screenWidth, screenHeight;
            DisplayMetrics metrics = Helper.getDisplayMetrics(activity);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;

            String aspectRatio = "16,9";
            if (Helper.isNotEmpty(bannerSection.aspectRatio))
                aspectRatio = bannerSection.aspectRatio;
            String[] parts = aspectRatio.split(",");
            double h = Helper.dpToPx(activity, Float.parseFloat(parts[1]));
            double w = Helper.dpToPx(activity, Float.parseFloat(parts[0]));
            // The banner spans the screen width minus its left and right margins. With a 1080 px
            // screen, margins of 20 each and the default 16,9, the height is 1040 * 9 / 16 = 585
            // px, given a dp conversion proportional to density.
            imageHeight = (screenWidth - (bannerSection.margins[0] + bannerSection.margins[2])) * (h / w);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.card.getLayoutParams();
            layoutParams.setMargins(
                    (int) bannerSection.margins[0],
                    (int) bannerSection.margins[1],
                    (int) bannerSection.margins[2],
                    (int) bannerSection.margins[3]);

            int height = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? holder.card.getMinimumHeight() : 0;
            // The card never goes below its minimum height, which counts as 0 before API 16.
            layoutParams.height = imageHeight > height ? (int) imageHeight : height;
            // Without an image URL nothing is loaded, so a recycled holder keeps its earlier
            // image.
            if (bannerSection.imageUrl != null && !TextUtils.isEmpty(bannerSection.imageUrl)) {
                Picasso.with(activity).load(bannerSection.imageUrl).into(holder.imageView);
            }
        }

    }

    /**
     * Returns null instead of throwing when the position cannot be mapped to a section; bindCard
     * then treats the card as not a video.
     */
    private Category getSectionAt(int position) {
        try {
            int pos = sectionIndexOf(position);
            return sections.get(pos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The list is kept by reference and handed out on later binds.
     */
    public void setReadIds(ArrayList<String> readIds) {
        this.readIds = readIds;
    }

    /**
     * Filtered mode removes the ad offset in resolveStyle, hides bookmark bars and is passed on to
     * the share bar.
     */
    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns the home config section at index i only if its type is category_detail; otherwise,
     * or when i is at or past the config list size, it returns null. This ties the adapter's
     * section order to the order of the home config sections.
     */
    private CategorySection findCategoryDetail(int i) {
        ArrayList<CategorySection> homeSections = AppConfig.getInstance(activity).layouts.home.sections;
        CategorySection categorySection = null;
        for (int j = 0; j < homeSections.size(); j++) {
            if (i == j) {
                if (homeSections.get(j).type.equalsIgnoreCase("category_detail")) {
                    categorySection = homeSections.get(j);
                    break;

                }
            }
        }
        return categorySection;
    }

    /**
     * position here is a section index, used to require that the section has at least one article.
     * A hidden header also has its title and button text cleared, so a recycled holder shows no
     * stale text.
     */
    private void bindCategoryHeader(FeedViewHolder cardHolder, final Category section, CategoryStyle categoryStyle, int position) {
        boolean visibility = sectioned && categoryStyle != null && categoryStyle.visible
                && AppConfig.getInstance(activity).layouts.home.header != null
                && postGroups.size() > position && postGroups.get(position).size() > 0;
        if (visibility) {
            cardHolder.headerLayout.setVisibility(View.VISIBLE);
            cardHolder.headerTitle.setText(section.name);
            cardHolder.headerTitle.setTextSize(categoryStyle.textSize);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardHolder.headerLayout.getLayoutParams();
            int height = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                height = cardHolder.headerLayout.getMinimumHeight();
            }
            layoutParams.height = (int) categoryStyle.height > height ? (int) categoryStyle.height : height;
            layoutParams.setMargins(
                    (int) categoryStyle.margins[0],
                    (int) categoryStyle.margins[1],
                    (int) categoryStyle.margins[2],
                    (int) categoryStyle.margins[3]
            );
            // With useArrow, only the text form of the more control is shown. Otherwise both the
            // text and the button are hidden, and the button only gets its size and text set. For
            // one specific package name, a fixed glyph replaces the configured text.
            if (categoryStyle.moreStyle.useArrow) {
                cardHolder.moreText.setVisibility(View.VISIBLE);
                cardHolder.moreText.setTextSize(categoryStyle.moreStyle.textSize);
                cardHolder.moreButton.setVisibility(View.GONE);
                if(activity.getPackageName().equalsIgnoreCase("com.newsworldindia.android")){
                    cardHolder.moreText.setText("\u276F");
                }else{
                    cardHolder.moreText.setText(categoryStyle.moreStyle.text);
                }

            } else {
                cardHolder.moreText.setVisibility(View.GONE);
                cardHolder.moreButton.setVisibility(View.GONE);
                cardHolder.moreButton.setTextSize(categoryStyle.moreStyle.textSize);
                if(activity.getPackageName().equalsIgnoreCase("com.newsworldindia.android")){
                    cardHolder.moreButton.setText("\u276F "); }
                else{
                    cardHolder.moreButton.setText(categoryStyle.moreStyle.text);
                }
            }

            // The style colors go through Color.parseColor, which throws IllegalArgumentException
            // on a malformed color string.
            cardHolder.headerTitle.setTextColor(Color.parseColor(categoryStyle.textColor));

            if (categoryStyle.gradient != null && categoryStyle.gradient.enabled) {

                // The background color is the fallback that applyGradient uses when the gradient
                // has fewer than two colors.
                int alt = Color.parseColor(categoryStyle.backgroundColor);
                applyGradient(categoryStyle.gradient, cardHolder.headerLayout, alt);
            } else {
                cardHolder.headerLayout.setBackgroundColor(Color.parseColor(categoryStyle.backgroundColor));
            }
            cardHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSectionClicked(section);
                }
            });

            cardHolder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSectionClicked(section);
                }
            });
            cardHolder.moreButton.setTextColor(Color.parseColor(categoryStyle.moreStyle.textColor));
            cardHolder.moreText.setTextColor(Color.parseColor(categoryStyle.moreStyle.textColor));
        } else {
            cardHolder.headerLayout.setVisibility(View.GONE);
            cardHolder.headerTitle.setText("");
            cardHolder.moreButton.setText("");
            cardHolder.moreButton.setVisibility(View.GONE);

        }

        // The spacer and divider are hidden for every category header, whether it is shown or not.
        cardHolder.headerSpacer.setVisibility(View.GONE);
        cardHolder.headerDivider.setVisibility(View.GONE);

    }

    /**
     * Read by bindSourceLabel through Helper.isTablet each time a card binds.
     */
    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    // Source label is hidden on banner cells; on tablets only the first row shows it
    private void bindSourceLabel(FeedViewHolder cardHolder, Article article, int sectionPos, int rowPosition, CardStyle style) {

        if (style.cellStyle.equalsIgnoreCase("banner")
                || style.cellStyle.equalsIgnoreCase("leftImageBanner")
                || style.cellStyle.equalsIgnoreCase("rightImageBanner"))
            return;

        cardHolder.sourceLabel.setText(article.sourceName);

        try {
            // Falls back to section 0's color when sectionPos is beyond the section list. A bad color
            // string is only logged.
            int pos = sections.size() > sectionPos ? sectionPos : 0;
            Category section = sections.get(pos);

            if (section.color != null && !TextUtils.isEmpty(section.color))
                cardHolder.sourceLabel.setBackgroundColor(Color.parseColor(section.color));
        } catch (Exception e) {
            e.printStackTrace();
        }

        cardHolder.sourceLabel.setTag(article);

        if (style.showSourceLabel && (!Helper.isTablet(activity, windowManager) || rowPosition == 0)) {
            cardHolder.sourceLabel.setVisibility(View.VISIBLE);
        } else {
            cardHolder.sourceLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Called with the header's section when its more text or more button is tapped.
     */
    abstract public void onSectionClicked(Category section);

    abstract public void onLoadingChanged(boolean loading);

    /**
     * Draws three colors with stops at 0, 0.5 and 1; with two, the second holds from 0.5 to 1.
     * Fewer than two colors gives the plain alt color instead.
     */
    public static void applyGradient(final GradientSpec spec, final View view, final int alt) {

        List<String> colors = spec.colors;
        if (colors != null && colors.size() > 1) {
            final int startColor = Color.parseColor(colors.get(0));
            final int middleColor = Color.parseColor(colors.get(1));
            final int endColor = Color.parseColor(colors.get(colors.size() > 2 ? 2 : 1));

            // The shader is built on resize and reads the view's current width and height.
            // diagonal runs from the top-left to the bottom-right corner, vertical from top to
            // bottom, and any other or empty orientation from left to right. Colors past the third
            // are ignored.
            ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    int eX = 0, eY = 0;
                    if (Helper.isNotEmpty(spec.orientation)) {
                        if (spec.orientation.equalsIgnoreCase("diagonal")) {
                            eX = view.getWidth();
                            eY = view.getHeight();
                        } else if (spec.orientation.equalsIgnoreCase("vertical")) {
                            eX = 0;
                            eY = view.getHeight();
                        } else {
                            eX = view.getWidth();
                        }
                    } else {
                        eX = view.getWidth();

                    }

                    // Because the end point matches the view size, the whole view lies inside one
                    // span of the gradient, and REPEAT only matters outside it.
                    return new LinearGradient(0, 0, eX, eY,
                            new int[]{startColor, middleColor, endColor},
                            new float[]{0, 0.5f, 1},
                            Shader.TileMode.REPEAT);
                }
            };
            PaintDrawable paint = new PaintDrawable();
            paint.setShape(new RectShape());
            paint.setShaderFactory(sf);
            view.setBackground(paint);
        } else {
            view.setBackgroundColor(alt);
        }
    }

    /**
     * The click handler asks the database again instead of trusting the icon, so the toggle
     * follows bookmark changes made elsewhere after binding.
     */
    private void bindBookmark(final FeedViewHolder cardHolder, final Article article) {
        // Failures, such as a null bookmarkManager, are logged. By that point the bar has already
        // been made visible.
        try {
            {
                //check bookmark

                cardHolder.bookmarkBar.setVisibility(View.VISIBLE);
                final IconDrawable bookmarked = new IconDrawable(activity, FontAwesomeIcons.fa_bookmark).colorRes(R.color.black).sizeDp(20);
                final IconDrawable notBookmarked = new IconDrawable(activity, FontAwesomeIcons.fa_bookmark_o).colorRes(R.color.black).sizeDp(20);
                if (bookmarkManager.isBookmarked(article.id))
                    cardHolder.bookmarkIcon.setImageDrawable(bookmarked);
                else
                    cardHolder.bookmarkIcon.setImageDrawable(notBookmarked);
                IconDrawable share = new IconDrawable(activity, FontAwesomeIcons.fa_share_square_o).colorRes(R.color.black).sizeDp(20);
                cardHolder.shareIcon.setImageDrawable(share);
                cardHolder.bookmarkButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        if (bookmarkManager.isBookmarked(article.id)) {
                            cardHolder.bookmarkIcon.setImageDrawable(notBookmarked);
                            bookmarkManager.removeBookmark(article.id);
                        } else {
                            cardHolder.bookmarkIcon.setImageDrawable(bookmarked);
                            bookmarkManager.addBookmark(article);
                        }
                    }
                });
                cardHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sharing uses the container set through setHeaderContainer, which is null
                        // until that setter is called.
                        Helper.sharePost(article, activity, headerContainer);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the section and the in-section article index, styles the card, fills in text, image
     * and labels, and then wires up the click, read state, share and bookmark controls.
     */
    private void bindCard(final FeedViewHolder cardHolder, final int position, int viewType) {
        int sectionPos;
        int articleIndex;
        Article article;
        if (sectioned) {
            sectionPos = sectionIndexOf(position);
            articleIndex = position - countRowsBefore(sectionPos) - 1;
            article = postGroups.get(sectionPos).get(articleIndex);
        } else {
            article = postGroups.get(0).get(position);
            articleIndex = position;
            sectionPos = 0;
        }
        CardStyle style = resolveStyle(sectionPos, articleIndex, getSectionLayout(sectionPos));
        boolean isBanner = style.cellStyle.equalsIgnoreCase("banner")
                || style.cellStyle.equalsIgnoreCase("leftImageBanner")
                || style.cellStyle.equalsIgnoreCase("rightImageBanner");

        boolean video;
        int cardHeight;
        // Non-banner cards wrap their content and may show a video icon when the section's
        // contentType is videos. Banner cards get a fixed height, the larger of style.cardHeight
        // and the card's minimum height, and never count as video.
        if (!isBanner) {
            Category section = getSectionAt(position);
            video = section != null && Helper.isNotEmpty(section.contentType) && section.contentType.equalsIgnoreCase("videos");
            cardHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            int minimumHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? cardHolder.card.getMinimumHeight() : 0;
            cardHeight = (int) style.cardHeight > minimumHeight ? (int) style.cardHeight : minimumHeight;
            video = false;
        }

        cardHolder.card.setCardBackgroundColor(Color.parseColor(style.backgroundColor));
        // A zero radius leaves the radius of a recycled card unchanged.
        if (style.cornerRadius != 0)
            cardHolder.card.setRadius(style.cornerRadius);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardHolder.card.getLayoutParams();
        layoutParams.setMargins(
                (int) style.margins[0], (int) style.margins[1],
                (int) style.margins[2], (int) style.margins[3]);
        layoutParams.height = cardHeight;
        cardHolder.card.setLayoutParams(layoutParams);

        Helper.styleCard(activity, cardHolder.card);

        if (style.divider != null && style.divider.visible) {
            cardHolder.divider.setVisibility(View.VISIBLE);
            cardHolder.divider.setBackgroundColor(Color.parseColor(style.divider.color));
            layoutParams = (RelativeLayout.LayoutParams) cardHolder.divider.getLayoutParams();
            layoutParams.setMargins((int) style.divider.margins[0], (int) style.divider.margins[1],
                    (int) style.divider.margins[2], (int) style.divider.margins[3]);
            // The divider is always 1 dp tall, whatever its margins are.
            layoutParams.height = (int) Helper.dpToPx(activity, 1);
            cardHolder.divider.setLayoutParams(layoutParams);
        } else {
            cardHolder.divider.setVisibility(View.GONE);
        }

        cardHolder.titleView.setText(article.title);
        applyGravity(cardHolder.titleView, style.titleGravity);
        cardHolder.titleView.setTextColor(Color.parseColor(style.titleColor));
        cardHolder.titleView.setTextSize(style.titleSize);
        cardHolder.titleView.setMaxLines((style.cellStyle.equalsIgnoreCase("imageThenTitle") || style.cellStyle.equalsIgnoreCase("titleThenImage")) ? 10 : style.titleMaxLines);

        cardHolder.metaView.setText(Helper.getPostMeta(article, style, activity));
        cardHolder.metaView.setTextSize(style.metaSize);
        applyGravity(cardHolder.metaView, style.metaGravity);
        // Empty meta text hides the view; any other shows it.
        if (cardHolder.metaView.getText().length() == 0) {
            cardHolder.metaView.setVisibility(View.GONE);
        } else {
            cardHolder.metaView.setVisibility(View.VISIBLE);
        }

        cardHolder.imageView.setVisibility(View.VISIBLE);
        // The badge is shown only when the holder has a live indicator and the article is live;
        // otherwise the badge is hidden when the holder has one.
        if (cardHolder.liveIndicator != null && article.isLive()) {
            cardHolder.liveIndicator.start();
            cardHolder.liveBadge.setVisibility(View.VISIBLE);
        } else if (cardHolder.liveBadge != null) {
            cardHolder.liveBadge.setVisibility(View.GONE);
        }

        Helper.showVideoIcon(article, cardHolder.videoIcon, video, activity);
        bindArticleImage(cardHolder, article, style);
        Helper.bindPostLabel(article, cardHolder.labelView);

        if (Helper.isNotEmpty(article.categoryName) && style.showCategory) {
            cardHolder.categoryView.setText(article.categoryName);
            cardHolder.categoryView.setVisibility(View.VISIBLE);
            applyGravity(cardHolder.categoryView, style.categoryGravity);
            cardHolder.categoryView.setTextColor(Color.parseColor(style.categoryColor));
            cardHolder.categoryView.setTextSize(style.categoryTextSize);
        } else
            cardHolder.categoryView.setVisibility(View.GONE);

        if (cardHolder.bylineView != null) {
            // The byline falls back to the source name. Its size reuses categoryTextSize, and its
            // color is the theme text color.
            String text = Helper.isNotEmpty(article.byline) ? article.byline : article.sourceName;
            if (Helper.isNotEmpty(text) && style.showByline) {
                cardHolder.bylineView.setText(text);
                cardHolder.bylineView.setVisibility(View.VISIBLE);
                cardHolder.bylineView.setTextColor(Color.parseColor(AppConfig.getInstance().layouts.theme.textColor));
                cardHolder.bylineView.setTextSize(style.categoryTextSize);
            } else {
                cardHolder.bylineView.setVisibility(View.GONE);
            }
        }

        bindSourceLabel(cardHolder, article, sectionPos, articleIndex, style);
        // articleIndex, not the adapter position, goes to the click handler, matching the index
        // into the section's list.
        setItemClick(cardHolder.itemView, article, sectionPos, articleIndex);
        Helper.applyReadState(cardHolder.imageView, cardHolder.frontImage, cardHolder.titleView,
                cardHolder.metaView, article, activity, readIds);
        try {
            Helper.bindShareBar(cardHolder.actionBar, article, style, activity, filtered, headerContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The bookmark bar is handled only for view type 3; other card types leave it as inflated.
        // It is hidden in filtered lists or when the style turns bookmarks off.
        if (Helper.isNotEmpty(style.cellStyle) && viewType == 3) {
            if (style.showBookmark && !filtered) {
                bindBookmark(cardHolder, article);
            } else {
                cardHolder.bookmarkBar.setVisibility(View.GONE);
            }
        }
    }

    public void setHeaderContainer(LinearLayout headerContainer) {
        this.headerContainer = headerContainer;
    }

    /**
     * Only category_detail sections with a matching home config entry get a styled header. Other
     * header rows keep the holder's earlier state, apart from the icon and spacer set below.
     */
    public void bindHeader(int position, FeedViewHolder cardHolder) {
        int sectionPos = sectionIndexOf(position);
        Category category = sections.get(sectionPos);

        if (sectioned && category.sectionType.equalsIgnoreCase("category_detail")) {
            CategorySection categorySection = findCategoryDetail(sectionPos);
            if (categorySection != null) {
                bindCategoryHeader(cardHolder, category, categorySection.layout.headerStyle, sectionPos);
            }
        }
        cardHolder.headerIcon.setVisibility(View.GONE);

        cardHolder.headerSpacer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Helper.getSpacerHeight(activity)));

    }
}
