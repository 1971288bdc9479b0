/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.core.request;

import com.alimm.tanx.core.ad.bean.RewardParam;

/** What an ad request asks for; the stand-in answers one ad for the placement (pid). */
public class TanxAdSlot {
    private final String pid;

    private TanxAdSlot(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public static class Builder {
        private String pid;

        public Builder pid(String pid) {
            this.pid = pid;
            return this;
        }

        public Builder adCount(int count) {
            return this;
        }

        public Builder setClickAdClose(boolean close) {
            return this;
        }

        public Builder setFeedBackDialog(boolean show) {
            return this;
        }

        public Builder setLoadType(TanxAdLoadType type) {
            return this;
        }

        public Builder setMediaUid(String uid) {
            return this;
        }

        public Builder setRewardParam(RewardParam param) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(int width) {
            return this;
        }

        public TanxAdSlot build() {
            return new TanxAdSlot(pid);
        }
    }
}
