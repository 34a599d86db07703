/*
 * Wraps the list of tag chips parsed from a card's tag JSON. parseByJson builds the object, and
 * the nested bean carries each chip's label text with its text and border colour strings, which
 * are stored as given and not parsed here.
 */
package com.nearme.wallet.bus.model;

import com.nearme.utils.JsonUtils;

import java.util.List;

/**
 * The tag chips of a transit card, as the server sends them in the card's cardTag JSON.
 */
public class BusTag {

    /**
     * Stays null when the JSON has no tag list, so callers must check before iterating.
     */
    private List<CardTagBean> card_tag;

    /**
     * Empty or malformed JSON gives null.
     */
    public static BusTag parseByJson(String json) {
        return JsonUtils.fromJson(json, BusTag.class);
    }

    public List<CardTagBean> getCard_tag() {
        return card_tag;
    }

    public void setCard_tag(List<CardTagBean> card_tag) {
        this.card_tag = card_tag;
    }

    /**
     * One chip. Both colours are kept as raw strings, and any empty or invalid value passes
     * through unchecked.
     */
    public static class CardTagBean {
        private String text;
        private String text_color;
        private String border_color;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText_color() {
            return text_color;
        }

        public void setText_color(String text_color) {
            this.text_color = text_color;
        }

        public String getBorder_color() {
            return border_color;
        }

        public void setBorder_color(String border_color) {
            this.border_color = border_color;
        }
    }
}
