/*
 * Holds the header-bidding answer as plain beans: the top level carries two lists, each nested
 * class mirrors one entry, and every field is reached only through its getter and setter, so
 * nothing here checks or converts a value. A bid ad's Adsourceplacements entry is what
 * TradPlusInterstitial keeps as its bidding payload and reads its price from.
 */
package com.tradplus.ads.bidding.response;

import java.util.List;

/**
 * The header-bidding answer: one entry per ad source that bid (isbid 1 when it did, nbr the reason
 * when not, price in ext.value, and the win, loss and impression notice URLs), and the auction's
 * order of ad sources.
 */
public class BiddingResponse {

    /**
     * Null until set; a reader must check it before walking the entries.
     */
    private List<Adsourceplacements> adsourceplacements;
    /**
     * Null until set, like the list above.
     */
    private List<Biddingwaterfall> biddingwaterfall;

    public List<Adsourceplacements> getAdsourceplacements() {
        return adsourceplacements;
    }

    public void setAdsourceplacements(List<Adsourceplacements> adsourceplacements) {
        this.adsourceplacements = adsourceplacements;
    }

    public List<Biddingwaterfall> getBiddingwaterfall() {
        return biddingwaterfall;
    }

    public void setBiddingwaterfall(List<Biddingwaterfall> biddingwaterfall) {
        this.biddingwaterfall = biddingwaterfall;
    }

    public static class Adsourceplacements {
        private String id;
        /**
         * An int, so it reads 0 until set; only 1 means the source bid.
         */
        private int isbid;
        /**
         * Also an int that reads 0 until set.
         */
        private int nbr;
        /**
         * The string that TradPlusInterstitial.getEcpm returns for a bid ad, kept apart from the
         * ext value; nothing here parses it as a number.
         */
        private String price;
        private String nurl;
        private String lurl;
        private String impurl;
        private Ext ext;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIsbid() {
            return isbid;
        }

        public void setIsbid(int isbid) {
            this.isbid = isbid;
        }

        public int getNbr() {
            return nbr;
        }

        public void setNbr(int nbr) {
            this.nbr = nbr;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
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

        public String getImpurl() {
            return impurl;
        }

        public void setImpurl(String impurl) {
            this.impurl = impurl;
        }

        public Ext getExt() {
            return ext;
        }

        public void setExt(Ext ext) {
            this.ext = ext;
        }

        /** The bid's price, or the network's error when it did not bid. */
        public static class Ext {
            private String value;
            private String error_code;
            private String error_msg;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getError_code() {
                return error_code;
            }

            public void setError_code(String error_code) {
                this.error_code = error_code;
            }

            public String getError_msg() {
                return error_msg;
            }

            public void setError_msg(String error_msg) {
                this.error_msg = error_msg;
            }
        }
    }

    /**
     * Holds only an id; the place of an entry in the list carries the order.
     */
    public static class Biddingwaterfall {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
