/*
 * Holds one intro page's data, with a fluent Builder whose methods each set one field and return
 * the builder. The fields are package-private, so VerticalIntro reads them directly.
 */
package com.gallarex.drzarei.tools.verticalintro;

/**
 * One page of the vertical intro: colour and text resources, its picture and texts.
 */
public class VerticalIntroItem {

    /**
     * The colour fields are colour resource ids passed to ContextCompat.getColor, image and
     * skipDrawable are drawable ids, and the two sizes go to setTextSize in sp. An int left unset
     * stays 0 and is still used as a resource id.
     */
    int backgroundColor;
    int image;
    String title;
    String text;
    int textSize;
    int titleSize;
    int textColor;
    int titleColor;
    int nextTextColor;
    int skipDrawable;

    public static class Builder {

        /**
         * The builder fills a single item, and build() returns that same object, so a setter
         * called after build changes the item already handed out.
         */
        private final VerticalIntroItem item = new VerticalIntroItem();

        public Builder backgroundColor(int backgroundColor) {
            item.backgroundColor = backgroundColor;
            return this;
        }

        public Builder image(int image) {
            item.image = image;
            return this;
        }

        public Builder title(String title) {
            item.title = title;
            return this;
        }

        public Builder text(String text) {
            item.text = text;
            return this;
        }

        public Builder textSize(int textSize) {
            item.textSize = textSize;
            return this;
        }

        public Builder titleSize(int titleSize) {
            item.titleSize = titleSize;
            return this;
        }

        public Builder textColor(int textColor) {
            item.textColor = textColor;
            return this;
        }

        public Builder titleColor(int titleColor) {
            item.titleColor = titleColor;
            return this;
        }

        public Builder nextTextColor(int nextTextColor) {
            item.nextTextColor = nextTextColor;
            return this;
        }

        public Builder skipDrawableSet(int skipDrawable) {
            item.skipDrawable = skipDrawable;
            return this;
        }

        public VerticalIntroItem build() {
            return item;
        }
    }
}
