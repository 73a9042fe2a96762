package com.pelrolia.quarante2tv.ui.player;

// Tick du compte a rebours "Suivant" : decremente chaque seconde, met l'affichage a jour
// et lance l'episode suivant a 0.
public final class CountdownTick implements Runnable
{
    final UpNextCard upNext;

    public CountdownTick(final UpNextCard card) {
        this.upNext = card;
    }

    @Override
    public void run() {
        // The count is decremented before the test. Starting from 8, the next episode runs on the
        // eighth tick, about 8 s after show.
        UpNextCard.decrementRemaining(upNext);
        if (UpNextCard.getRemaining(upNext) <= 0) {
            UpNextCard.getOnPlayNext(upNext).run();
        } else {
            upNext.updateCountdown();
            // The tick reposts itself each second. UpNextCard.cancelTick removes it and ends the
            // chain.
            UpNextCard.getHandler(upNext).postDelayed(this, 1000L);
        }
    }
}
