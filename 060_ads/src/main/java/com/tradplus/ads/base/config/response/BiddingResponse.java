package com.tradplus.ads.base.config.response;

import java.util.List;

/**
 * The ad server's answer to a server-side bid: one PayLoadInfo for each source that bid.
 */
public class BiddingResponse {

    private List<PayLoadInfo> payloads;

    public List<PayLoadInfo> getPayloads() {
        return payloads;
    }

    public void setPayloads(List<PayLoadInfo> payloads) {
        this.payloads = payloads;
    }

    /**
     * One source's bid: its ad source placement id, the payload the network loads with
     * ("Bidding-Payload"), the win and loss notice URLs, and the price in ext.value.
     */
    public static class PayLoadInfo {
        private String id;
        private String payload;
        private String nurl;
        private String lurl;
        private Ext ext;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPayload() {
            return payload;
        }

        public void setPayload(String payload) {
            this.payload = payload;
        }

        public String getNurl() {
            return nurl;
        }

        public void setNurl(String nurl) {
            this.nurl = nurl;
        }

        public String getLurl() {
            return lurl;
        }

        public void setLurl(String lurl) {
            this.lurl = lurl;
        }

        public Ext getExt() {
            return ext;
        }

        public void setExt(Ext ext) {
            this.ext = ext;
        }

        public static class Ext {
            private String value;

            /** The price: a plain number, else a form TPDataManager.dataForImp reads. */
            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
