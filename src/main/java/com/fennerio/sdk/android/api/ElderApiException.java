package com.fennerio.sdk.android.api;

import com.fennerio.api.response.ApiResultMeta;

/**
 * Unchecked exception to be thrown when API returns ERROR meta tag from its response.
 */
public class ElderApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private ApiResultMeta meta;

    /**
     * Constructor.
     * @param meta
     *      The error meta.
     */
    public ElderApiException(ApiResultMeta meta) {

        /* Don't allow null meta responses. */
        if (meta == null) {
            // Rejects null at construction, so getMeta() never returns null.
            throw new IllegalArgumentException("meta must not be null");
        }

        this.meta = meta;
    }

    /* (non-Javadoc)
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage() {

        /* Result meta to string. */
        StringBuilder resultBuilder = new StringBuilder();

        /* Don't allow null meta responses. */
        if (this.meta == null) {
          // Cannot be reached after the constructor check; kept as a fallback.
          return "Unknown error. Meta is empty";
        }

        /* Add status. */
        resultBuilder.append(this.meta.getStatus());
        // The message is built as "status message [code:n] [developerMessage:..] [moreInfo:..]",
        // with empty parts left out.
        resultBuilder.append(" ");

        /* Add message. */
        resultBuilder.append(this.meta.getMessage());

        /* Add code. */
        Integer code = this.meta.getCode();
        if (code != null) {
            resultBuilder.append(" [code:");
            resultBuilder.append(code);
            resultBuilder.append("]");
        }

        /* Add developer message. */
        String developerMessage = this.meta.getDeveloperMessage();
        // Null and empty strings are both skipped.
        if (developerMessage != null && !"".equals(developerMessage)) {
            resultBuilder.append(" [developerMessage:");
            resultBuilder.append(developerMessage);
            resultBuilder.append("]");
        }

        /* Add more info. */
        String moreInfo = this.meta.getMoreInfo();
        if (moreInfo != null && !"".equals(moreInfo)) {
            resultBuilder.append(" [moreInfo:");
            resultBuilder.append(moreInfo);
            resultBuilder.append("]");
        }

        return resultBuilder.toString();
    }

    /**
     * @return
     *      The inner meta information for this exception.
     */
    public ApiResultMeta getMeta() {
        return this.meta;
    }

}
