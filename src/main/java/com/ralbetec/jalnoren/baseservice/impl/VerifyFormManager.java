/*
 * The Builder gathers the values that the long showVerify overloads take as separate arguments:
 * title kind, verify type, request code, place, force-show, orientation, extra and the result
 * callback. A caller sets only what it needs and passes the single object to showVerify(Activity,
 * Builder). Every setter returns the same Builder for chaining, and unset fields keep their
 * defaults.
 */
package com.ralbetec.jalnoren.baseservice.impl;

import com.ralbetec.jalnoren.baseservice.module.IVerifyForm;

/**
 * Caller side of the parental gate: the Builder carries one request to IVerifyForm.showVerify.
 */
public class VerifyFormManager {

    /**
     * verifyType selects the screen (1 multi, 2 inland multi, otherwise image); it defaults to 3
     * like VerifyLauncherBuilder.
     */
    public static class Builder {
        /**
         * Stays 0 unless set; it corresponds to the titleKind argument of showVerify.
         */
        private int titleKind;
        private String title;
        /**
         * Since only 1 and 2 pick other screens, the default 3 falls into the image case.
         */
        private int verifyType = 3;
        private int requestCode;
        /**
         * Off by default and corresponds to the vertical argument; setVertical(true) turns it on.
         */
        private boolean vertical;
        /**
         * Callback for the later outcome; it stays null unless setResult is called.
         */
        private IVerifyForm.OnVerifyResult result;
        /**
         * Corresponds to the extra argument, which only one direct overload takes.
         */
        private String extra;
        private boolean forceShow;
        /**
         * Starts true, the only boolean in this Builder that does.
         */
        private boolean requestVoice = true;
        /**
         * Corresponds to the place argument of the showVerify overloads.
         */
        private String place;

        public int getTitleKind() {
            return titleKind;
        }

        public Builder setTitleKind(int titleKind) {
            this.titleKind = titleKind;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public int getVerifyType() {
            return verifyType;
        }

        public Builder setVerifyType(int verifyType) {
            this.verifyType = verifyType;
            return this;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public boolean isVertical() {
            return vertical;
        }

        public Builder setVertical(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        public IVerifyForm.OnVerifyResult getResult() {
            return result;
        }

        public Builder setResult(IVerifyForm.OnVerifyResult result) {
            this.result = result;
            return this;
        }

        public String getExtra() {
            return extra;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public boolean isForceShow() {
            return forceShow;
        }

        public Builder setForceShow(boolean forceShow) {
            this.forceShow = forceShow;
            return this;
        }

        public boolean isRequestVoice() {
            return requestVoice;
        }

        public Builder setRequestVoice(boolean requestVoice) {
            this.requestVoice = requestVoice;
            return this;
        }

        public String getPlace() {
            return place;
        }

        public Builder setPlace(String place) {
            this.place = place;
            return this;
        }
    }
}
