/*
 * Immutable pair set once at construction; purchaseInfo is passed on as the store gave it, without
 * parsing here.
 */
package app.errors2;

/**
 * A completed purchase of a service: the product bought and the store's purchase data, which the
 * backend registers with the service.
 */
public class ServiceEvent {
    private final String productId;
    private final String purchaseInfo;

    public ServiceEvent(String productId, String purchaseInfo) {
        this.productId = productId;
        this.purchaseInfo = purchaseInfo;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseInfo() {
        return purchaseInfo;
    }
}
