/*
 * Extends ResponseModel so its data field carries a list of SampleModel entries.
 */
package com.melvitia.iBeauty.model.api;

import com.melvitia.iBeauty.model.ResponseModel;
import com.melvitia.iBeauty.model.SampleModel;

import java.util.List;

public class ApiSampleListModel extends ResponseModel {
    public List<SampleModel> data;
}
