/*
 * Builds composable camera size selectors: predicate filters that keep sizes meeting a bound, two
 * sorters, and two combinators. chain feeds each selector's output into the next, while firstMatch
 * tries selectors on the same input and keeps the first non-empty result. Filters built through
 * filter wrap an ItemPredicate in a PredicateFilter and return a fresh list, leaving the input
 * untouched, whereas the two sorters reorder the given list in place.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import com.otaliastudios.cameraview.size.SizeSelector;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.size.AspectRatio;

public class SizeFilters {
    public static class ChainFilter implements SizeSelector {
        public SizeSelector[] filters;

        public ChainFilter(@NonNull SizeSelector... itemFilterArr) {
            // The varargs array is stored as given, not copied, so later changes to that array
            // change what select runs.
            this.filters = itemFilterArr;
        }

        @Override
        @NonNull
        public List<Size> select(@NonNull List<Size> ns) {
            // The output of each filter becomes the input of the next, so order matters; with an
            // empty filter array the input list itself is returned unchanged.
            for (SizeSelector itemFilter : this.filters) {
                ns = itemFilter.select(ns);
            }
            return ns;
        }
    }

    public static class FirstMatchFilter implements SizeSelector {
        public SizeSelector[] filters;

        public FirstMatchFilter(@NonNull SizeSelector... itemFilterArr) {
            this.filters = itemFilterArr;
        }

        @Override
        @NonNull
        public List<Size> select(@NonNull List<Size> ns) {
            List<Size> result = null;
            // Every filter receives the original list, not a previous result, and the loop stops
            // at the first non-empty output. If all outputs are empty the last one is returned;
            // only with no filters at all does result stay null, which becomes a new empty list.
            for (SizeSelector itemFilter : this.filters) {
                result = itemFilter.select(ns);
                if (!result.isEmpty()) {
                    break;
                }
            }
            return result == null ? new ArrayList() : result;
        }
    }

    public static class PredicateFilter implements SizeSelector {
        public ItemPredicate predicate;

        public PredicateFilter(@NonNull ItemPredicate DimensionsPredicate) {
            this.predicate = DimensionsPredicate;
        }

        @Override
        @NonNull
        public List<Size> select(@NonNull List<Size> ns) {
            List<Size> filter_result = new ArrayList<>();
            Iterator<Size> it = ns.iterator();
            // Matching sizes are copied into a new list in their original order, so the caller's
            // list is not modified.
            while (it.hasNext()) {
                Size n = it.next();
                if (this.predicate.test(n)) {
                    filter_result.add(n);
                }
            }
            return filter_result;
        }
    }

    @NonNull
    public static SizeSelector filterAspectRatio(final AspectRatio aspectRatio, final float difference) {
        final float ratioFloat = aspectRatio.toFloat();
        return SizeFilters.filter(new ItemPredicate() {
            @Override
            public boolean test(@NonNull Size Dimensions_) {
                // The candidate's ratio is built with its height passed first and width second,
                // then accepted if it lies within difference of the target on either side, bounds
                // inclusive; e.g. a target of 1.5 with difference 0.1 accepts values from 1.4 to
                // 1.6.
                AspectRatio aspectRatio2 = AspectRatio.of(Dimensions_.getHeight(), Dimensions_.getWidth());
                float f = aspectRatio2.toFloat();
                return f >= ratioFloat - difference && f <= ratioFloat + difference;
            }
        });
    }

    @NonNull
    public static SizeSelector filterMaxArea(final int area) {
        return SizeFilters.filter(new ItemPredicate() {
            @Override
            public boolean test(@NonNull Size Dimensions_) {
                // Inclusive upper bound on width times height; e.g. an area of 307200 still keeps
                // 640x480, whose product is exactly 307200.
                return Dimensions_.getWidth() * Dimensions_.getHeight() <= area;
            }
        });
    }

    @NonNull
    public static SizeSelector filterMaxHeight(final int maxHeight) {
        return SizeFilters.filter(new ItemPredicate() {
            @Override
            public boolean test(@NonNull Size Dimensions_) {
                // Inclusive: a size whose height equals maxHeight is kept.
                return Dimensions_.getHeight() <= maxHeight;
            }
        });
    }

    @NonNull
    public static SizeSelector filterMaxWidth(final int maxWidth) {
        return SizeFilters.filter(new ItemPredicate() {
            @Override
            public boolean test(@NonNull Size Dimensions_) {
                return Dimensions_.getWidth() <= maxWidth;
            }
        });
    }

    @NonNull
    public static SizeSelector filterMinArea(final int minArea) {
        return SizeFilters.filter(new ItemPredicate() {
            @Override
            public boolean test(@NonNull Size Dimensions_) {
                // Inclusive lower bound on pixel count, the counterpart of filterMaxArea.
                return Dimensions_.getWidth() * Dimensions_.getHeight() >= minArea;
            }
        });
    }

    @NonNull
    public static SizeSelector filterMinHeight(final int minHeight) {
        return SizeFilters.filter(new ItemPredicate() {
            @Override
            public boolean test(@NonNull Size Dimensions_) {
                return Dimensions_.getHeight() >= minHeight;
            }
        });
    }

    @NonNull
    public static SizeSelector filterMinWidth(final int minWidth) {
        return SizeFilters.filter(new ItemPredicate() {
            @Override
            public boolean test(@NonNull Size Dimensions_) {
                return Dimensions_.getWidth() >= minWidth;
            }
        });
    }

    @NonNull
    public static SizeSelector sortAscending() {
        return new SizeSelector() {
            @Override
            @NonNull
            public List<Size> select(@NonNull List<Size> ns) {
                // Sorts the passed list in place by Size's natural ordering and returns that same
                // list, so any caller holding the input sees it reordered.
                Collections.sort(ns);
                return ns;
            }
        };
    }

    @NonNull
    public static SizeSelector sortDescending() {
        return new SizeSelector() {
            @Override
            @NonNull
            public List<Size> select(@NonNull List<Size> ns) {
                Collections.sort(ns);
                // Reversing the ascending sort yields descending order; like sortAscending, this
                // mutates the input list.
                Collections.reverse(ns);
                return ns;
            }
        };
    }

    @NonNull
    public static SizeSelector chain(SizeSelector... itemFilterArr) {
        return new ChainFilter(itemFilterArr);
    }

    @NonNull
    public static SizeSelector filter(@NonNull ItemPredicate DimensionsPredicate) {
        return new PredicateFilter(DimensionsPredicate);
    }

    @NonNull
    public static SizeSelector firstMatch(SizeSelector... itemFilterArr) {
        return new FirstMatchFilter(itemFilterArr);
    }

    /**
     * Applied to each candidate by PredicateFilter; returning true keeps that size in the result.
     */
    public interface ItemPredicate {
        boolean test(@NonNull Size n);
    }

}
