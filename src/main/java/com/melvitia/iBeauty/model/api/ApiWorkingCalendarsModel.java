/*
 * Extends ResponseModel with a data field holding one WorkingCalendars object.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.WorkingCalendars;

public class ApiWorkingCalendarsModel extends ResponseModel {
    public WorkingCalendars data;
}
