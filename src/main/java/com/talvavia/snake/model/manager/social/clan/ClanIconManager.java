/*
 * Provides the selectable clan icons, built from 52 bundled drawables, clan_logo_0 to
 * clan_logo_51. A static list is filled once in the class initializer, and the lazily created
 * singleton copies it into its own list. Lookups by id, the default icon and random picks read
 * that copy, while an id that is not found falls back to the first entry of the static list.
 */
package com.talvavia.snake.model.manager.social.clan;

import androidx.annotation.DrawableRes;

import com.talvavia.cmpclan.R;

import java.util.ArrayList;
import java.util.Random;

/**
 *  公会图标管理器
 */
public class ClanIconManager {
    // 图标
    public static class ClanIcon {
        /**
         * Key that getIconById compares with equals, so the match is exact and case-sensitive.
         */
        public String id;
        /**
         * Set only by the URL constructor; every bundled icon leaves it null.
         */
        public String imageUrl;
        @DrawableRes
        public int resId;

        ClanIcon(String id, int resId) {
            this.id = id;
            this.resId = resId;
        }

        /**
         * Builds an icon backed by an image URL instead of a drawable, leaving resId at 0.
         */
        ClanIcon(String id, String url) {
            this.id = id;
            this.imageUrl = url;
        }
    }


    /**
     * Per-instance list read by the lookups; it starts as a copy of the bundled list, so its order
     * runs from clan_logo_0 to clan_logo_51.
     */
    private final ArrayList<ClanIcon> resArray = new ArrayList<>();
    /**
     * One generator shared by every getRandomIcon call.
     */
    private final Random random = new Random();
    /**
     * Filled once by the static block. addAll copies references, so resArray holds these same
     * ClanIcon objects and a field change on one is seen through both lists.
     */
    private static ArrayList<ClanIcon> resArrayDefault = new ArrayList<>();

    static{
        resArrayDefault.add(new ClanIcon("clan_logo_0", R.drawable.clan_logo_0));
        resArrayDefault.add(new ClanIcon("clan_logo_1", R.drawable.clan_logo_1));
        resArrayDefault.add(new ClanIcon("clan_logo_2", R.drawable.clan_logo_2));
        resArrayDefault.add(new ClanIcon("clan_logo_3", R.drawable.clan_logo_3));
        resArrayDefault.add(new ClanIcon("clan_logo_4", R.drawable.clan_logo_4));
        resArrayDefault.add(new ClanIcon("clan_logo_5", R.drawable.clan_logo_5));
        resArrayDefault.add(new ClanIcon("clan_logo_6", R.drawable.clan_logo_6));
        resArrayDefault.add(new ClanIcon("clan_logo_7", R.drawable.clan_logo_7));
        resArrayDefault.add(new ClanIcon("clan_logo_8", R.drawable.clan_logo_8));
        resArrayDefault.add(new ClanIcon("clan_logo_9", R.drawable.clan_logo_9));
        resArrayDefault.add(new ClanIcon("clan_logo_10", R.drawable.clan_logo_10));
        resArrayDefault.add(new ClanIcon("clan_logo_11", R.drawable.clan_logo_11));
        resArrayDefault.add(new ClanIcon("clan_logo_12", R.drawable.clan_logo_12));
        resArrayDefault.add(new ClanIcon("clan_logo_13", R.drawable.clan_logo_13));
        resArrayDefault.add(new ClanIcon("clan_logo_14", R.drawable.clan_logo_14));
        resArrayDefault.add(new ClanIcon("clan_logo_15", R.drawable.clan_logo_15));
        resArrayDefault.add(new ClanIcon("clan_logo_16", R.drawable.clan_logo_16));
        resArrayDefault.add(new ClanIcon("clan_logo_17", R.drawable.clan_logo_17));
        resArrayDefault.add(new ClanIcon("clan_logo_18", R.drawable.clan_logo_18));
        resArrayDefault.add(new ClanIcon("clan_logo_19", R.drawable.clan_logo_19));
        resArrayDefault.add(new ClanIcon("clan_logo_20", R.drawable.clan_logo_20));
        resArrayDefault.add(new ClanIcon("clan_logo_21", R.drawable.clan_logo_21));
        resArrayDefault.add(new ClanIcon("clan_logo_22", R.drawable.clan_logo_22));
        resArrayDefault.add(new ClanIcon("clan_logo_23", R.drawable.clan_logo_23));
        resArrayDefault.add(new ClanIcon("clan_logo_24", R.drawable.clan_logo_24));
        resArrayDefault.add(new ClanIcon("clan_logo_25", R.drawable.clan_logo_25));
        resArrayDefault.add(new ClanIcon("clan_logo_26", R.drawable.clan_logo_26));
        resArrayDefault.add(new ClanIcon("clan_logo_27", R.drawable.clan_logo_27));
        resArrayDefault.add(new ClanIcon("clan_logo_28", R.drawable.clan_logo_28));
        resArrayDefault.add(new ClanIcon("clan_logo_29", R.drawable.clan_logo_29));
        resArrayDefault.add(new ClanIcon("clan_logo_30", R.drawable.clan_logo_30));
        resArrayDefault.add(new ClanIcon("clan_logo_31", R.drawable.clan_logo_31));
        resArrayDefault.add(new ClanIcon("clan_logo_32", R.drawable.clan_logo_32));
        resArrayDefault.add(new ClanIcon("clan_logo_33", R.drawable.clan_logo_33));
        resArrayDefault.add(new ClanIcon("clan_logo_34", R.drawable.clan_logo_34));
        resArrayDefault.add(new ClanIcon("clan_logo_35", R.drawable.clan_logo_35));
        resArrayDefault.add(new ClanIcon("clan_logo_36", R.drawable.clan_logo_36));
        resArrayDefault.add(new ClanIcon("clan_logo_37", R.drawable.clan_logo_37));
        resArrayDefault.add(new ClanIcon("clan_logo_38", R.drawable.clan_logo_38));
        resArrayDefault.add(new ClanIcon("clan_logo_39", R.drawable.clan_logo_39));
        resArrayDefault.add(new ClanIcon("clan_logo_40", R.drawable.clan_logo_40));
        resArrayDefault.add(new ClanIcon("clan_logo_41", R.drawable.clan_logo_41));
        resArrayDefault.add(new ClanIcon("clan_logo_42", R.drawable.clan_logo_42));
        resArrayDefault.add(new ClanIcon("clan_logo_43", R.drawable.clan_logo_43));
        resArrayDefault.add(new ClanIcon("clan_logo_44", R.drawable.clan_logo_44));
        resArrayDefault.add(new ClanIcon("clan_logo_45", R.drawable.clan_logo_45));
        resArrayDefault.add(new ClanIcon("clan_logo_46", R.drawable.clan_logo_46));
        resArrayDefault.add(new ClanIcon("clan_logo_47", R.drawable.clan_logo_47));
        resArrayDefault.add(new ClanIcon("clan_logo_48", R.drawable.clan_logo_48));
        resArrayDefault.add(new ClanIcon("clan_logo_49", R.drawable.clan_logo_49));
        resArrayDefault.add(new ClanIcon("clan_logo_50", R.drawable.clan_logo_50));
        resArrayDefault.add(new ClanIcon("clan_logo_51", R.drawable.clan_logo_51));

    }

    /**
     * Package-private; other callers reach the single instance through getInstance.
     */
    ClanIconManager() {
        resArray.addAll(resArrayDefault);
    }

    /**
     * Linear search over resArray that returns the first match. A null or unknown id never
     * matches, so the result is then clan_logo_0, taken from the static list rather than resArray.
     */
    public ClanIcon getIconById(String id) {
        for (ClanIcon icon : resArray) {
            if (icon.id.equals(id)) {
                return icon;
            }
        }
        return resArrayDefault.get(0);
    }

    /**
     * SingleHolder is initialized on the first call, which builds the instance once under the
     * JVM's class-initialization rules.
     */
    public static ClanIconManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * First entry of resArray, which is clan_logo_0 while the list is unchanged; this throws if
     * the list has been emptied.
     */
    public ClanIcon getDefaultIcon() {
        return resArray.get(0);
    }

    /**
     * Returns the live list, not a copy, so adding or removing entries changes what the other
     * methods see.
     */
    public ArrayList<ClanIcon> getIconArray() {
        return resArray;
    }

    /**
     * nextInt(size) yields 0 to size-1, so with 52 icons each index from 0 to 51 is equally
     * likely; an empty list makes nextInt throw.
     */
    public ClanIcon getRandomIcon() {
        return resArray.get(random.nextInt(resArray.size()));
    }

    /**
     * Holder class that delays creating the instance until getInstance first runs.
     */
    private static class SingleHolder {
        static final ClanIconManager INSTANCE = new ClanIconManager();
    }
}
