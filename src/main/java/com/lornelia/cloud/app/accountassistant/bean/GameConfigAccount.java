package com.lornelia.cloud.app.accountassistant.bean;

import java.util.List;

/**
 * A game the account assistant can log in to, identified by game_code, with its regions. Regions
 * hold large areas, which hold small areas; all three are picked from the same list dialog through
 * their common base RegionBaseBean.
 */
public class GameConfigAccount {
    private int game_code;
    private List<RegionBean> region;

    public int getGame_code() {
        return game_code;
    }

    public List<RegionBean> getRegion() {
        return region;
    }

    /**
     * What the region, large area and small area have in common: the id they are matched by.
     */
    public static class RegionBaseBean {
        /**
         * Entries are told apart by the id, not by the name; the name is only what RegionAdapter
         * shows.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class RegionBean extends RegionBaseBean {
        /**
         * The region's large areas; each large area carries its own small areas.
         */
        private List<LargeAreaBean> large_area;

        public List<LargeAreaBean> getLarge_area() {
            return large_area;
        }

        public static class LargeAreaBean extends RegionBaseBean {
            private List<SmallAreaBean> small_area;

            public List<SmallAreaBean> getSmall_area() {
                return small_area;
            }

            /**
             * The innermost level adds no field: a small area is only an id and a name.
             */
            public static class SmallAreaBean extends RegionBaseBean {
            }
        }
    }
}
