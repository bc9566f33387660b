/*
 * Carries one upload token string alongside the inherited paging defaults.
 */
package com.melvitia.iBeauty.model;

public class QiniuTokenModel extends RequestModel {
    public  String  uploadToken;
}
