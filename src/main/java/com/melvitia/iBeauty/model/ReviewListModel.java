/*
 * One list of reviews bundled with a supplier and a barber object.
 */
package com.melvitia.iBeauty.model;

import java.util.List;

public class ReviewListModel extends RequestModel {

    public List<ReviewModel>  list;

    public SalonModel       supplier;

    public SalonerModel     barber;
}
