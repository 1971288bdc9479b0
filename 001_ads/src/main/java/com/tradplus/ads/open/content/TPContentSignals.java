/*
 * Holds content metadata (genres, a duration in seconds and a content rating) and turns it into
 * load parameters. The Builder collects raw genres, and build trims them and drops null or blank
 * entries before the immutable instance wraps them. isValid needs at least one genre, a positive
 * duration and a rating that was explicitly set to a supported value. toLoadParamMap returns an
 * empty map unless all of that holds.
 */
package com.tradplus.ads.open.content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TPContentSignals {

    private final List<String> genres;

    private final int durationSeconds;

    private final int contentRating;

    /**
     * Separates an explicit rating from the default 0, which equals AGE_ALL and would otherwise
     * pass isSupported.
     */
    private final boolean contentRatingSet;

    private TPContentSignals(List<String> genres, int durationSeconds, int contentRating, boolean contentRatingSet) {
        // build always passes a fresh list, so wrapping it unmodifiable keeps getGenres read-only.
        // A null list becomes empty.
        this.genres = genres == null ? Collections.<String>emptyList() : Collections.unmodifiableList(genres);
        this.durationSeconds = durationSeconds;
        this.contentRating = contentRating;
        this.contentRatingSet = contentRatingSet;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Always sets the rating, so only genre and duration can make the result invalid. A null genre
     * is dropped by build.
     */
    public static TPContentSignals of(String singleGenre, int durationSeconds, int contentRating) {
        return builder().genres(singleGenre).durationSeconds(durationSeconds).contentRating(contentRating).build();
    }

    public static TPContentSignals of(List<String> genres, int durationSeconds, int contentRating) {
        return builder().genres(genres).durationSeconds(durationSeconds).contentRating(contentRating).build();
    }

    private static String joinGenres(List<String> genres) {
        StringBuilder sb = new StringBuilder();
        // Trims and skips blanks again before joining, so ["Drama", "News"] becomes "Drama,News".
        for (String g : genres) {
            if (g == null) {
                continue;
            }
            String trimmed = g.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(trimmed);
        }
        return sb.toString();
    }

    /**
     * For example, genres ["News"] with duration 0 gives false, as does a builder whose
     * contentRating was never called.
     */
    public boolean isValid() {
        return !getGenres().isEmpty()
                && durationSeconds > 0
                && contentRatingSet
                && TPContentRatingHints.isSupported(contentRating);
    }

    public List<String> getGenres() {
        return genres;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public int getContentRating() {
        return contentRating;
    }

    public Map<String, Object> toLoadParamMap() {
        Map<String, Object> map = new HashMap<>();
        if (!isValid()) {
            return map;
        }
        // Genres go out as one comma-separated string, while duration and rating are boxed
        // Integers.
        map.put("content_genre", joinGenres(genres));
        map.put("content_len", durationSeconds);
        map.put("content_contentrating", contentRating);
        return map;
    }

    public static final class Builder {
        private final List<String> genres = new ArrayList<>();
        private int durationSeconds;
        private int contentRating;
        private boolean contentRatingSet;

        public Builder genres(String... genres) {
            // Each genres call replaces the earlier genres instead of adding to them. A null array
            // just clears them.
            this.genres.clear();
            if (genres == null) {
                return this;
            }
            Collections.addAll(this.genres, genres);
            return this;
        }

        public Builder genres(List<String> genres) {
            this.genres.clear();
            if (genres != null) {
                this.genres.addAll(genres);
            }
            return this;
        }

        public Builder durationSeconds(int durationSeconds) {
            this.durationSeconds = durationSeconds;
            return this;
        }

        /**
         * Marks the rating as set even for 0, so an explicit AGE_ALL passes isValid.
         */
        public Builder contentRating(int contentRating) {
            this.contentRating = contentRating;
            this.contentRatingSet = true;
            return this;
        }

        public TPContentSignals build() {
            // Trimming happens here: [" Drama ", null, "  "] yields ["Drama"], and an all-blank
            // input yields an empty list.
            List<String> g = new ArrayList<>();
            for (String s : genres) {
                if (s == null) {
                    continue;
                }
                String t = s.trim();
                if (!t.isEmpty()) {
                    g.add(t);
                }
            }
            return new TPContentSignals(g, durationSeconds, contentRating, contentRatingSet);
        }
    }
}
