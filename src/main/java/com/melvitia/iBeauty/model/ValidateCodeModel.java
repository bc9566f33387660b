/*
 * A mobile number and code pair with the inherited paging defaults.
 */
package com.melvitia.iBeauty.model;

public class ValidateCodeModel extends RequestModel {

    public String   mobile;

    public String   code;
}
