/*
 * Stand-in for the Honor ads SDK (com.hihonor.adsdk), which can't be had here: the slot (placement) and size an ad is asked for.
 */
package com.hihonor.adsdk.base;

/**
 * Keeps the builder's slot id, size and render type; build() checks nothing, so an empty slot id
 * fails only when a loader is called.
 */
public class AdSlot {

    private final String slotId;
    private final int width;
    private final int height;
    private final int renderType;

    private AdSlot(Builder builder) {
        slotId = builder.slotId;
        width = builder.width;
        height = builder.height;
        renderType = builder.renderType;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRenderType() {
        return renderType;
    }

    public static class Builder {
        private String slotId;
        private int width;
        private int height;
        private int renderType;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
