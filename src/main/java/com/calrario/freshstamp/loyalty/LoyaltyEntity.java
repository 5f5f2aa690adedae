/*
 * Binds loyalty JSON with Gson into a LoyaltyEntity holding a list of LoyaltyStore records, each
 * describing one programme: stamp count, QR key, stamp images, terms, redeem text, backgrounds,
 * title and description. Field names mirror the JSON keys, so renaming a field stops it being
 * filled, and keys with no matching field are ignored.
 */
package com.calrario.freshstamp.loyalty;

import com.google.gson.Gson;

import java.util.List;

public class LoyaltyEntity {

    /**
     * Null when the JSON has no "Loyalty" key; an empty JSON array gives an empty list instead.
     */
    private List<LoyaltyStore> Loyalty;

    public static LoyaltyEntity objectFromData(String str) {

        return new Gson().fromJson(str, LoyaltyEntity.class);
    }

    public void setLoyalty(List<LoyaltyStore> Loyalty) {
        this.Loyalty = Loyalty;
    }

    public List<LoyaltyStore> getLoyalty() {
        return Loyalty;
    }

    public static class LoyaltyStore {

        private String admin_mail;
        private String qr_code_key;
        /**
         * An absent or null key leaves the Java default 0 rather than failing the parse; the same
         * holds for time_between_check_in.
         */
        private int stamps_number;
        private String stamp_checked_image;
        private String stamp_unchecked_image;
        private String terms;
        private int time_between_check_in;
        private String redeemText;
        private String bg_image;
        private String bg_terms;
        private String loyalty_bg_image;
        private String title;
        private String description;

        /**
         * Parses one store object on its own, for JSON whose top level is the store rather than
         * the wrapper holding the "Loyalty" list.
         */
        public static LoyaltyStore objectFromData(String str) {

            return new Gson().fromJson(str, LoyaltyStore.class);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getStamp_checked_image() {
            return stamp_checked_image;
        }

        public String getStamp_unchecked_image() {
            return stamp_unchecked_image;
        }

        public String getQr_code_key() {
            return qr_code_key;
        }

        public int getStamps_number() {
            return stamps_number;
        }

        public String getTerms() {
            return terms;
        }

        public String getRedeemText() {
            return redeemText;
        }

        public int getTime_between_check_in() {
            return time_between_check_in;
        }
    }
}
