package com.pelrolia.quarante2tv.data.subscriptions;

/**
 * Tâche différée mettant à jour l'abonnement local d'un topic FCM
 * une fois la réponse serveur reçue :
 *  - kind 0 : abonnement membre d'équipe (setTopicSubscribed("team_ids", "team_" + id, ...)),
 *  - kind 1 : abonnement catégorie (setTopicSubscribed("ids", "category_" + id, ...)).
 * Le booléen {@code subscribe} choisit abonnement ou désabonnement du topic.
 */
public final class SubscriptionUpdateTask implements Runnable {

    public final int kind;
    public final SubscriptionRepository repository;
    public final long id;
    public final boolean subscribe;

    public SubscriptionUpdateTask(SubscriptionRepository repository, long id, boolean subscribe, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.id = id;
        this.subscribe = subscribe;
    }

    @Override
    public final void run() {
        // Kind 0 is team; any other value is treated as category.
        switch (kind) {
            case 0:
                SubscriptionRepository self = repository;
                self.setTopicSubscribed("team_ids", "team_" + id, id, subscribe);
                break;
            default:
                SubscriptionRepository other = repository;
                other.setTopicSubscribed("ids", "category_" + id, id, subscribe);
                break;
        }
    }
}
