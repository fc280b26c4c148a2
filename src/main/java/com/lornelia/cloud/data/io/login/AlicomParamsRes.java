/*
 * A ResponseBean whose payload holds four string values for the Alibaba Cloud integration:
 * VendorAccessSecret, VendorKey, KeyParam and VendorAccessId. The payload class only stores them;
 * it does no checking, and each value reads null until its setter runs.
 */
package com.lornelia.cloud.data.io.login;

import com.lornelia.cloud.data.io.ResponseBean;

public class AlicomParamsRes extends ResponseBean<AlicomParamsRes.AlicomParamsResponse> {

    /**
     * Field names keep their leading capital letters, and each getter and setter uses the same
     * spelling after the get or set prefix.
     */
    public static class AlicomParamsResponse{

        /**
         * 阿里云密钥
         */
        private String VendorAccessSecret;

        /**
         * 阿里云密钥ID
         */
        private String VendorKey;


        /**
         * Has no description of its own; it is stored and returned as given.
         */
        private String KeyParam;

        /**
         * 阿里云密钥ID
         */
        private String VendorAccessId;
        public String getVendorAccessSecret() {
            return VendorAccessSecret;
        }

        public void setVendorAccessSecret(String VendorAccessSecret) {
            this.VendorAccessSecret = VendorAccessSecret;
        }

        public String getVendorKey() {
            return VendorKey;
        }

        public void setVendorKey(String VendorKey) {
            this.VendorKey = VendorKey;
        }

        public String getKeyParam() {
            return KeyParam;
        }

        public void setKeyParam(String KeyParam) {
            this.KeyParam = KeyParam;
        }

        public String getVendorAccessId() {
            return VendorAccessId;
        }

        public void setVendorAccessId(String VendorAccessId) {
            this.VendorAccessId = VendorAccessId;
        }
    }
}
