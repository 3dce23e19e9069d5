/*
 * Single shared holder that passes map data between screens through four independent slots.
 * getInstance creates the instance on first call without synchronization. Each setter keeps the
 * reference it gets, and each getter returns it, or null before any set. The borrow list fragment
 * fills selectedProduct, and the order activity reads it.
 */
package com.example.jindou.biz.cache;

import java.util.Map;

/**
 * Selections cache for model entity.
 */
public class SelectionCache {
    private static SelectionCache instance;

    private SelectionCache(){

    }

    public static SelectionCache getInstance(){
        if (instance == null){
            instance = new SelectionCache();
        }
        return instance;
    }

    private Map<String, Object> productInfo;

    public void setProductInfo(Map<String, Object> productInfo) {
        this.productInfo = productInfo;
    }

    public Map<String, Object> getProductInfo() {
        return productInfo;
    }

    //借钱花 cache
    private Map<String, Object> selectedProduct;

    /**
     * Stores the caller's map itself, so later changes to that map show up for readers.
     */
    public void setSelectedProduct(Map<String, Object> product) {
        selectedProduct = product;
    }

    public Map<String, Object> getSelectedProduct() {
        return selectedProduct;
    }

    private Map<String, Object> userInfo;

    public void setUserInfo(Map<String, Object> userInfo) {
        this.userInfo = userInfo;
    }

    public Map<String, Object> getUserInfo() {
        return userInfo;
    }

    private Map<String, String> settings;
    public void setSettings(Map<String, String> settings) {
        this.settings = settings;
    }

    public Map<String, String> getSettings() {
        return settings;
    }
}
