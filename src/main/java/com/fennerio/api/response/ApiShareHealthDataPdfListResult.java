/*
 * Response carrying a list of ApiShareHealthDataPdf entries as its result.
 */
package com.fennerio.api.response;

import com.fennerio.api.entities.ApiShareHealthDataPdf;

import java.util.List;

public class ApiShareHealthDataPdfListResult extends ApiResult<List<ApiShareHealthDataPdf>> {

}
