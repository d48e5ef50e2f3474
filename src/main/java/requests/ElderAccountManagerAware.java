/*
 * Setter-injection hook through which a request receives the account manager before running.
 */
package requests;

import account.ElderAccountManager;

/**
 * A request that the spice service hands the app's ElderAccountManager before it runs.
 */
public interface ElderAccountManagerAware {

    void setElderAccountManager(ElderAccountManager elderAccountManager);
}
