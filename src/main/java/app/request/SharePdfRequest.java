/*
 * Asks the configured account to share an elder's health data as a PDF and returns the ApiResult
 * of that call.
 */
package app.request;

import com.fennerio.api.entities.ApiShareHealthDataPdf;
import com.fennerio.api.response.ApiResult;

public class SharePdfRequest extends ElderAccountRequest<ApiResult> {
    private String elderId;
    private ApiShareHealthDataPdf pdfShare;


    /**
     * Leaves both fields null, and l forwards them unchanged.
     */
    public SharePdfRequest() {
        super(ApiResult.class);
    }

    public SharePdfRequest(String elderId,  ApiShareHealthDataPdf pdfShare) {
        super(ApiResult.class);
        this.elderId = elderId;
        this.pdfShare = pdfShare;
    }

    @Override
    public ApiResult l() {
             return  getElderAccount().requestHealthDataPdfShare(elderId, pdfShare);
    }
}
