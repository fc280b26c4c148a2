package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.io.ResponseBean;
import java.util.List;

/**
 * Reply with the marquee lines shown over the stream.
 */
public class GetMerryGoRoundRes extends ResponseBean<GetMerryGoRoundRes.GetMerryGoRoundResponse> {
    public static class GetMerryGoRoundResponse {
        /**
         * Stays null when the reply has no such list, so check it before iterating.
         */
        private List<GMGRItem> marquee_info;

        public List<GMGRItem> getMarquee_info() {
            return marquee_info;
        }
    }

    /**
     * One marquee line: its text and an optional icon.
     */
    public static class GMGRItem {
        private String textInfo;
        /**
         * Null or empty when the line has no icon.
         */
        private String icon_url;

        public String getTextInfo() {
            return textInfo;
        }

        public String getIcon_url() {
            return icon_url;
        }
    }
}
