package com.selvirel.share;

import java.util.ArrayList;
import java.util.List;

/**
 * The extra actions of the share panel, as the action codes the panel hands back: 5 copy link,
 * 7 dislike, 8 report, 9 collect, 10 like, 11 delete, 12 appeal.
 */
public class SocialUtils {

    public static List<Integer> getMoreShareItems(boolean isImage) {
        List<Integer> items = new ArrayList<>();
        items.add(10);
        items.add(9);
        items.add(5);
        items.add(7);
        items.add(8);
        if (!isImage) {
            items.add(11);
            items.add(12);
        }
        return items;
    }
}
