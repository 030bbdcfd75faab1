/*
 * Keeps one static list of eight category cards and tracks which of them are subscribed through
 * each card's state, 1 for subscribed and 0 for not. userCardListObservable reads saved
 * subscriptions from the database, figureOutSubscribedCardList merges them into the shared list,
 * subscribeCard and unsubscribedCard change single entries, and saveSubscribedCards writes the
 * result back. Every instance shares the same list and the same Card objects, so a change made
 * through one is seen by every caller of getAllCardList or cardListObservable.
 */
package com.telnenor.bluestone.model.brain;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.telnenor.bluestone.R;
import com.telnenor.bluestone.model.Card;
import com.telnenor.bluestone.utils.AliLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class CardBrain {
    private static final String TAG = CardBrain.class.getSimpleName();

    /**
     * Sorted once in the static block by Card's own ordering; the default subscription in
     * figureOutSubscribedCardList depends on that order because it marks positions, not particular
     * cards.
     */
    private static List<Card> sAllCardList = new ArrayList<>();

    static {
        sAllCardList.add(new Card(1, "爱穿搭", 0, 8, R.drawable.card_dress));
        sAllCardList.add(new Card(2, "美鞋控", 0, 7, R.drawable.card_shoes));
        sAllCardList.add(new Card(3, "恋包癖", 0, 6, R.drawable.card_bags));
        sAllCardList.add(new Card(4, "爱首饰", 0, 5, R.drawable.card_jewelry));
        sAllCardList.add(new Card(5, "男人装", 0, 4, R.drawable.card_men));
        sAllCardList.add(new Card(6, "爱家居", 0, 3, R.drawable.card_home));
        sAllCardList.add(new Card(7, "爱美食", 0, 2, R.drawable.card_food));
        sAllCardList.add(new Card(8, "爱孩子", 0, 1, R.drawable.card_kids));
        Collections.sort(sAllCardList);
    }

    public Observable<List<Card>> cardListObservable() {
        // Emits the shared list object itself rather than a copy, then completes; each step is
        // skipped once the subscriber has unsubscribed.
        return Observable.create(new Observable.OnSubscribe<List<Card>>() {
            @Override
            public void call(Subscriber<? super List<Card>> subscriber) {
                try {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(sAllCardList);
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });

    }

    public Observable<List<Card>> userCardListObservable(final String userId, final String authCode) {
        return Observable.create(new Observable.OnSubscribe<List<Card>>() {
            @Override
            public void call(Subscriber<? super List<Card>> subscriber) {
                try {
                    if (!subscriber.isUnsubscribed()) {
                        // The query runs only when the Observable is subscribed, and it returns
                        // saved subscribed cards with the highest CardOrder first.
                        List<Card> cardList = new Select().from(Card.class).where("State = ?", 1).orderBy("CardOrder DESC").execute();
                        AliLog.LogD(TAG, "subscribedCard from database: " + cardList.size());
                        subscriber.onNext(cardList);
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });

    }

    /**
     * There are two lists containing the same cards, one list of them have the order and subscribed states.
     * Find the subscribed card in data list and label subscribed state, the rest cards should be labeled non subscribe state.
     * If no subscribed cards are given, all cards but the last two are labeled subscribed.
     *
     * @param subscribedList list of subscribed cards.
     * @return list of the subscribed cards.
     */
    public List<Card> figureOutSubscribedCardList(List<Card> subscribedList) {
        // With no saved subscriptions, the first size - 2 cards become subscribed: for the eight
        // built-in cards that is positions 0 to 5, six cards, while the last two keep whatever
        // state they had.
        if (subscribedList == null || subscribedList.isEmpty()) {
            for (int i = 0; i < sAllCardList.size() - 2; i++) {
                sAllCardList.get(i).setState(1);
            }
        } else {
            for (Card card : sAllCardList) {
                // Matches by Card.equals, and every card not found is reset to 0, so this branch
                // overwrites all previous states.
                if (subscribedList.contains(card)) {
                    card.setState(1);
                } else {
                    card.setState(0);
                }
            }
        }
        return subscribedCardList();
    }

    public List<Card> subscribedCardList() {
        List<Card> subscribedCardList = new ArrayList<>();
        for (Card card : sAllCardList) {
            if (card.getState() == 1) {
                subscribedCardList.add(card);
            }
        }
        return subscribedCardList;
    }

    public boolean subscribeCard(Card card) {
        if (card == null) {
            return false;
        }

        // The caller must set the card's state to 1 before passing it; a state of 0 throws instead
        // of being corrected. The loop then copies state 1 onto every equal card in the shared
        // list.
        if (card.getState() == 0) {
            throw new IllegalStateException("subscribedCard's state should be 1!");
        } else {
            for (Card innerCard : sAllCardList) {
                if (innerCard.equals(card)) {
                    innerCard.setState(1);
                }
            }
        }
        return true;
    }

    public boolean unsubscribedCard(Card card) {
        if (card == null) {
            return false;
        }
        // This mirrors subscribeCard: the card passed in must already have state 0, and equal
        // cards in the shared list are set to 0.
        if (card.getState() == 1) {
            throw new IllegalStateException("unsubscribedCard's state should be 0!");
        } else {
            for (Card innerCard : sAllCardList) {
                if (innerCard.equals(card)) {
                    innerCard.setState(0);
                }
            }
        }
        return true;
    }

    public static List<Card> getAllCardList() {
        return sAllCardList;
    }

    @SuppressWarnings("unchecked")
    public void saveSubscribedCards() {
        // Cards saved as subscribed before; those no longer subscribed are deleted below.
        List<Card> savedCards = new Select().from(Card.class).where("State = ?", 1).execute();

        // The deletes and saves run in one transaction; endTransaction in finally commits only if
        // setTransactionSuccessful was reached, so an exception leaves the saved rows as they
        // were.
        ActiveAndroid.beginTransaction();
        try {
            List<Card> subscribedCardList = subscribedCardList();
            for (Card conf : savedCards) {
                // Removes rows that were saved before but whose card is no longer subscribed,
                // comparing by Card.equals.
                if (!subscribedCardList.contains(conf)) {
                    conf.delete();
                }
            }
            for (Card subscribedCard : subscribedCardList) {
                subscribedCard.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            AliLog.LogE(TAG, e.toString());
            // The exception is logged and not rethrown, so callers cannot tell a failed save from
            // a successful one.
            return;
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

}
