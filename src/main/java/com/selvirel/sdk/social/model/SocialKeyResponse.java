/*
 * Response with two int counts under data, keys and balance.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;

public class SocialKeyResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Both counts are ints and stay 0 when the answer omits them. Zero cannot be told apart from
     * absent.
     */
    public static class Data {
        private int keys;
        private int balance;

        public int getKeys() {
            return keys;
        }

        public void setKeys(int keys) {
            this.keys = keys;
        }

        public int getBalance() {
            return balance;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }
    }
}
