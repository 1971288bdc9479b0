package com.tradplus.ads.base.util;

import java.util.ArrayList;
import java.util.List;

/** Small list helpers (Java 8 streams need API 24). */
public class TPCollectionUtils {

    public interface Function<T, R> {
        R apply(T t);
    }

    /** Each element mapped in order; a null list maps to an empty one. */
    public static <T, R> List<R> map(List<T> list, Function<T, R> function) {
        List<R> result = new ArrayList<>();
        if (list != null) {
            for (T t : list) {
                result.add(function.apply(t));
            }
        }
        return result;
    }
}
