/*
 * Store purchase flow for service screens. loadServices must run before requestPurchase, because
 * the purchase helper is only created there. A paid result is kept in currentPurchase and passed
 * to the listener set by loadContract as a ServiceEvent of product id and raw purchase JSON;
 * consumeListener clears currentPurchase after consumption. A failed or cancelled purchase shows a
 * toast and changes no state.
 */
package app.health;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fennerio.manager.R;

import app.errors2.ServiceEvent;
import billing.BillingHelper;

/**
 * Base of the screens that sell a service: buys the product through the store and hands the paid
 * purchase to the screen as a ServiceEvent. The screen registers the service with the backend and
 * then consumes the purchase. An unpaid purchase ends here and contracts nothing.
 */
public class ServiceBaseFragment extends Fragment {

    public interface ServiceEventListener {
        void onServicePurchased(ServiceEvent event);
    }

    /**
     * Null until loadServices runs.
     */
    BillingHelper purchaseHelper;
    /**
     * The paid purchase still waiting to be consumed; null before any purchase and after
     * consumeListener runs.
     */
    BillingHelper.Purchase currentPurchase;
    private ServiceEventListener serviceEventListener;

    final BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener() {
        @Override
        public void onConsumeFinished(BillingHelper.Purchase purchase, int result) {
            // currentPurchase is cleared whatever the consume result is, so a failed consume also
            // forgets the purchase.
            Log.d("ServiceBaseFragment", "Purchase consumed, result " + result);
            currentPurchase = null;
        }
    };

    /** Connects to the store; subclasses call it only while the service can still be contracted. */
    void loadServices() {
        purchaseHelper = new BillingHelper(getActivity());
    }

    /** The screen that receives the paid purchases. */
    void loadContract(ServiceEventListener listener) {
        serviceEventListener = listener;
    }

    void requestPurchase(String productId) {
        // Throws if loadServices has not run, since purchaseHelper is still null then.
        purchaseHelper.launchPurchase(getActivity(), productId, new BillingHelper.PurchaseListener() {
            @Override
            public void onPurchaseFinished(int result, BillingHelper.Purchase purchase) {
                // Any result other than RESULT_OK leaves currentPurchase as it was and tells the
                // user with a short toast.
                if (result != BillingHelper.RESULT_OK) {
                    Log.d("ServiceBaseFragment", "Purchase not completed, result " + result);
                    Toast.makeText(getActivity(), getString(R.string.compra_no_completada), Toast.LENGTH_SHORT).show();
                    return;
                }
                currentPurchase = purchase;
                // Without a registered listener the purchase is still kept in currentPurchase, but
                // no screen hears of it.
                if (serviceEventListener != null) {
                    serviceEventListener.onServicePurchased(
                            new ServiceEvent(purchase.getProductId(), purchase.getOriginalJson()));
                }
            }
        });
    }
}
