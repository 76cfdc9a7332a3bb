/*
 * Holds one static list, whichever was set last. Setting it replaces the reference without
 * copying, nothing clears it, and getPhotos returns null before the first set.
 */
package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.models.Article;

import java.util.ArrayList;

/**
 * Hands the grouped photo posts of a section to PhotoGalleryActivity (the intent carries only
 * the tapped post, its index and title).
 */
public class GalleryHelper {
    private static ArrayList<Article> photos;

    public static void setPhotos(ArrayList<Article> list) {
        photos = list;
    }

    public static ArrayList<Article> getPhotos() {
        return photos;
    }
}
