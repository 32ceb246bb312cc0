package com.zenvirix.hhsoftlibrarykit.third;

/**
 * Events posted on the EventBus by the third-party tools.
 */
public class Event {

    /**
     * The outcome of a payment: 1 success, 3 cancelled, anything else failed.
     */
    public static class ThirdPayEvent {
        /**
         * Only 1 and 3 have their own meaning; 0, 2 and others all mean failure.
         */
        private final int payResult;

        public ThirdPayEvent(int payResult) {
            this.payResult = payResult;
        }

        public int getPayResult() {
            return payResult;
        }
    }
}
