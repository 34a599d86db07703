package com.nearme.wallet.bus.model;

import com.nearme.utils.JsonUtils;

import java.util.List;

/**
 * The discount and usage-area notes of a transit card, as the server sends them in the card's
 * discountInfo JSON: entry 0 is the discount, entry 1 the area.
 */
public class BusAreaAndDiscount {

    private List<DiscountInfoBean> discount_info;

    /**
     * Empty or malformed JSON gives null.
     */
    public static BusAreaAndDiscount parseByJson(String json) {
        return JsonUtils.fromJson(json, BusAreaAndDiscount.class);
    }

    public List<DiscountInfoBean> getDiscount_info() {
        return discount_info;
    }

    public void setDiscount_info(List<DiscountInfoBean> discount_info) {
        this.discount_info = discount_info;
    }

    public static class DiscountInfoBean {
        private String title;
        private String title_color;
        private String content;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle_color() {
            return title_color;
        }

        public void setTitle_color(String title_color) {
            this.title_color = title_color;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
