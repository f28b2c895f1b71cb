/*
 * Callback run after a topic subscription succeeds.
 */
package es.renleza.loteriacervantesfull;

public interface TopicSubscriptionInterface {
    public void onSuccess();
}
