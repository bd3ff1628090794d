package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SizeFilters {
    public static class ChainFilter implements ItemFilter {
        public ItemFilter[] filters;

        /**
         * Filters run in array order, each one getting the previous filter's output, so put sorts
         * after the filters that shrink the list. With no filters the input list comes back
         * unchanged.
         */
        public ChainFilter(@NonNull ItemFilter... itemFilterArr) {
            this.filters = itemFilterArr;
        }

        @Override
        @NonNull
        public List<Dimensions> filter(@NonNull List<Dimensions> ns) {
            // Reassigning ns hands each stage the result of the stage before it.
            for (ItemFilter itemFilter : this.filters) {
                ns = itemFilter.filter(ns);
            }
            return ns;
        }
    }

    /**
     * Each filter is tried against the same original list, and the first non-empty result wins. If
     * every result is empty, the last (empty) result is returned.
     */
    public static class FirstMatchFilter implements ItemFilter {
        public ItemFilter[] filters;

        public FirstMatchFilter(@NonNull ItemFilter... itemFilterArr) {
            this.filters = itemFilterArr;
        }

        @Override
        @NonNull
        public List<Dimensions> filter(@NonNull List<Dimensions> ns) {
            List<Dimensions> result = null;
            for (ItemFilter itemFilter : this.filters) {
                result = itemFilter.filter(ns);
                if (!result.isEmpty()) {
                    break;
                }
            }
            // Only null when the array is empty; a fresh empty list keeps the @NonNull contract.
            return result == null ? new ArrayList() : result;
        }
    }

    public static class PredicateFilter implements ItemFilter {
        public ItemPredicate predicate;

        public PredicateFilter(@NonNull ItemPredicate DimensionsPredicate) {
            this.predicate = DimensionsPredicate;
        }

        /**
         * Returns a new list in input order, leaving the input list untouched.
         */
        @Override
        @NonNull
        public List<Dimensions> filter(@NonNull List<Dimensions> ns) {
            List<Dimensions> filter_result = new ArrayList<>();
            Iterator<Dimensions> it = ns.iterator();
            while (it.hasNext()) {
                Dimensions n = it.next();
                if (this.predicate.test(n)) {
                    filter_result.add(n);
                }
            }
            return filter_result;
        }
    }

    @NonNull
    public static ItemFilter filterAspectRatio(final AspectRatio aspectRatio, final float difference) {
        // The window is inclusive on both ends. With a value of 1.5 and a difference of 0.1,
        // values from 1.4 through 1.6 pass.
        final float ratioFloat = aspectRatio.value();
        return SizeFilters.filter(new ItemPredicate() {
            @Override
            public boolean test(@NonNull Dimensions Dimensions_) {
                // Built as height then width, so the requested ratio must use the same order.
                AspectRatio aspectRatio2 = AspectRatio.of(Dimensions_.getHeight(), Dimensions_.getWidth());
                float f = aspectRatio2.value();
                return f >= ratioFloat - difference && f <= ratioFloat + difference;
            }
        });
    }

    @NonNull
    public static ItemFilter filterMaxArea(final int area) {
        return SizeFilters.filter(new ItemPredicate() {
            @Override
            public boolean test(@NonNull Dimensions Dimensions_) {
                // Inclusive bound computed with int arithmetic. For example, 1920 x 1080 = 2073600
                // passes when the area is 2073600.
                return Dimensions_.getWidth() * Dimensions_.getHeight() <= area;
            }
        });
    }

    @NonNull
    public static ItemFilter filterMaxHeight(final int maxHeight) {
        return SizeFilters.filter(new ItemPredicate() {
            @Override
            public boolean test(@NonNull Dimensions Dimensions_) {
                return Dimensions_.getHeight() <= maxHeight;
            }
        });
    }

    @NonNull
    public static ItemFilter filterMaxWidth(final int maxWidth) {
        return SizeFilters.filter(new ItemPredicate() {
            @Override
            public boolean test(@NonNull Dimensions Dimensions_) {
                return Dimensions_.getWidth() <= maxWidth;
            }
        });
    }

    @NonNull
    public static ItemFilter filterMinArea(final int minArea) {
        return SizeFilters.filter(new ItemPredicate() {
            @Override
            public boolean test(@NonNull Dimensions Dimensions_) {
                return Dimensions_.getWidth() * Dimensions_.getHeight() >= minArea;
            }
        });
    }

    @NonNull
    public static ItemFilter filterMinHeight(final int minHeight) {
        return SizeFilters.filter(new ItemPredicate() {
            @Override
            public boolean test(@NonNull Dimensions Dimensions_) {
                return Dimensions_.getHeight() >= minHeight;
            }
        });
    }

    @NonNull
    public static ItemFilter filterMinWidth(final int minWidth) {
        return SizeFilters.filter(new ItemPredicate() {
            @Override
            public boolean test(@NonNull Dimensions Dimensions_) {
                return Dimensions_.getWidth() >= minWidth;
            }
        });
    }

    /**
     * Sorts the given list in place by the natural ordering of Dimensions and returns the same
     * instance, so the list must be mutable.
     */
    @NonNull
    public static ItemFilter sortAscending() {
        return new ItemFilter() {
            @Override
            @NonNull
            public List<Dimensions> filter(@NonNull List<Dimensions> ns) {
                Collections.sort(ns);
                return ns;
            }
        };
    }

    @NonNull
    public static ItemFilter sortDescending() {
        return new ItemFilter() {
            @Override
            @NonNull
            public List<Dimensions> filter(@NonNull List<Dimensions> ns) {
                // Sorting ascending and then reversing gives largest first, still in place.
                Collections.sort(ns);
                Collections.reverse(ns);
                return ns;
            }
        };
    }

    @NonNull
    public static ItemFilter chain(ItemFilter... itemFilterArr) {
        return new ChainFilter(itemFilterArr);
    }

    @NonNull
    public static ItemFilter filter(@NonNull ItemPredicate DimensionsPredicate) {
        return new PredicateFilter(DimensionsPredicate);
    }

    @NonNull
    public static ItemFilter firstMatch(ItemFilter... itemFilterArr) {
        return new FirstMatchFilter(itemFilterArr);
    }

    /**
     * Returning true keeps the item in a PredicateFilter's output.
     */
    public interface ItemPredicate {
        boolean test(@NonNull Dimensions n);
    }

}
