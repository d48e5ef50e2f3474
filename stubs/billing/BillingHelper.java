/*
 * Stand-in for Google Play in-app billing (the Play Store's purchase service, reached through an
 * in-app billing helper), which no registry serves and which needs the Play Store app. No store is
 * reachable here, so every purchase answers unpaid; only a test's own call to setPaid marks a
 * product paid, for one purchase, until that purchase is consumed.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BillingHelper {

    /** The purchase went through. */
    public static final int RESULT_OK = 0;
    /** The purchase was not paid (the store's "user canceled"). */
    public static final int RESULT_UNPAID = 1;
    /** Consuming something that is not owned. */
    public static final int RESULT_NOT_OWNED = 8;

    private static final Set<String> paid = new HashSet<>();
    private static final Set<String> owned = new HashSet<>();

    public interface PurchaseListener {
        void onPurchaseFinished(int result, Purchase purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(Purchase purchase, int result);
    }

    /** A completed purchase of one product. */
    public static final class Purchase {
        private final String productId;
        private final String orderId;
        private final String token;

        Purchase(String productId) {
            this.productId = productId;
            this.orderId = "GPA." + UUID.randomUUID();
            this.token = UUID.randomUUID().toString();
        }

        public String getProductId() {
            return productId;
        }

        /** The purchase as the store reports it, in JSON. */
        public String getOriginalJson() {
            // Only these fields are written; the store's purchase JSON also carries others, such
            // as packageName and purchaseTime.
            return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId + "\",\"purchaseToken\":\""
                    + token + "\",\"purchaseState\":0}";
        }
    }

    public BillingHelper(Context context) {
    }

    /** For tests only: the next purchase of this product is paid. */
    public static synchronized void setPaid(String productId) {
        paid.add(productId);
    }

    /** Answers at once: a purchase when the product was paid, otherwise RESULT_UNPAID and none. */
    public void launchPurchase(Activity activity, String productId, PurchaseListener listener) {
        Purchase purchase = null;
        synchronized (BillingHelper.class) {
            if (paid.remove(productId)) {
                owned.add(productId);
                purchase = new Purchase(productId);
            }
        }
        // The listener is called at once on the caller's thread, before launchPurchase returns,
        // and no purchase screen is shown; the store answers only after its purchase screen
        // finishes.
        listener.onPurchaseFinished(purchase == null ? RESULT_UNPAID : RESULT_OK, purchase);
    }

    /** Uses up an owned purchase, so the product can be bought again. */
    public void consume(Purchase purchase, ConsumeListener listener) {
        boolean wasOwned;
        synchronized (BillingHelper.class) {
            wasOwned = purchase != null && owned.remove(purchase.getProductId());
        }
        listener.onConsumeFinished(purchase, wasOwned ? RESULT_OK : RESULT_NOT_OWNED);
    }
}
