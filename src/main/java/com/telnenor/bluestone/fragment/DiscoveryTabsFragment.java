/*
 * Shows the user's subscribed cards as tabs over a `ViewPager`, with a drop-down grid panel for
 * subscribing to and unsubscribing from cards. `onCreate` builds a cached card-list observable.
 * `onResume` subscribes to it, and each emission rebuilds the tabs through `refreshCardTabs`.
 * `onPause` drops the subscription and saves subscriptions on a background thread. On API 11 and
 * later, the panel opens and closes with animations. The toggle button is enabled only while cards
 * exist and neither translate animation is running, which is combined from the card list and
 * `OperatorAnimationEnd` streams. `loadCards` must run before `initPanelObservable`, because the
 * panel stream reads `cardListObservable`.
 */
package com.telnenor.bluestone.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.FragmentStatePagerAdapter;
import com.telnenor.bluestone.eventbus.TabStripClickedEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.model.Card;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.model.brain.CardBrain;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.utils.UTUtil;
import com.telnenor.bluestone.view.CardGridView;
import com.taobao.statistic.TBS;

import de.greenrobot.event.EventBus;

import im.amomo.widget.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.observables.AndroidObservable;
import rx.android.observables.Assertions;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.subscriptions.AndroidSubscriptions;
import rx.functions.Action0;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class DiscoveryTabsFragment extends BaseFragment implements CardGridView.OnCardClickListener,
        PagerSlidingTabStrip.OnTabClickListener {

    private static final String TAG = DiscoveryTabsFragment.class.getSimpleName();

    /**
     * View fields are written by the injector in `onCreateView` and set to null by
     * `ButterKnife.reset` in `onDestroyView`, so code that may run without a view checks them for
     * null.
     */
    PagerSlidingTabStrip tabStrip;
    ViewPager pager;
    View cardGroupView;
    View subscribeSummaryView;
    ImageView cardToggleImageView;
    View cardGridBackgroundView;
    CardGridView cardGridView;

    private PreferenceHelper preferenceHelper;
    private CardBrain cardBrain;
    private CardsAdapter cardsAdapter;
    /**
     * Set once in `loadCards`. Because of `cache()`, the sources are subscribed once and later
     * subscribers get the emitted lists replayed instead of a new load.
     */
    private Observable<List<Card>> cardListObservable;

    /**
     * Built lazily against the current views and reused on each open and close. They are nulled in
     * `onDestroyView` so that a new view hierarchy gets new animators.
     */
    private AnimatorSet showAnimatorSet;
    private AnimatorSet hideAnimatorSet;
    private Animator showTranslateAnimator;
    private Animator hideTranslateAnimator;
    /**
     * Assigned only on API 11 and later. Every use in `onResume` and `onPause` sits behind the
     * same version check.
     */
    private Observable<Boolean> panelStateObservable;
    private Subscription panelSubscription;
    /**
     * The last tab index seen by onTabClick, onPageSelected or refreshCardTabs. Comparing against it tells a click
     * on another tab from a second click on the selected one.
     */
    private int currentTabIndex;
    /**
     * Starts as an empty subscription, so the field is never null.
     */
    private Subscription cardListSubscription = Subscriptions.empty();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            AliLog.LogD(TAG, "onCreate--savedInstanceState: " + savedInstanceState.toString());
        } else {
            AliLog.LogD(TAG, "onCreate");
        }

        preferenceHelper = BeanContext.get(PreferenceHelper.class);
        cardBrain = new CardBrain();
        cardsAdapter = new CardsAdapter(getChildFragmentManager());

        // Must come before `onCreateView`, whose `initPanelObservable` combines
        // `cardListObservable`.
        loadCards();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            AliLog.LogD(TAG, "onCreateView--savedInstanceState: " + savedInstanceState.toString());
        } else {
            AliLog.LogD(TAG, "onCreateView");
        }
        View rootView = inflater.inflate(R.layout.fragment_card, container, false);
        ButterKnife.inject(this, rootView);
        initTabStrip();
        // With state saving off, the strip and pager do not restore their own saved state, such as
        // the selected page, after recreation.
        tabStrip.setSaveEnabled(false);
        pager.setSaveEnabled(false);
        pager.setAdapter(cardsAdapter);
        tabStrip.setViewPager(pager);
        // Pads the root by the action bar height so the content begins that far down.
        int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        rootView.setPadding(0, actionBarHeight, 0, 0);
        // The panel starts hidden, and the toggle gets its closed-state image and background.
        hideCardPanel();
        // Raises the card group above its siblings so the panel draws over the pager.
        cardGroupView.bringToFront();
        tabStrip.setOnTabClickListener(this);
        cardGridView.setOnCardClickListener(this);
        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                // Recorded once the current event is done: a tab click selects its page before
                // onTabClick runs, and onTabClick must still see the page shown before the click.
                pager.post(new Runnable() {
                    @Override
                    public void run() {
                        currentTabIndex = position;
                    }
                });
                // Updates page tracking properties with the card now shown.
                Card card = cardsAdapter.getCard(position);
                if (card != null) {
                    TBS.Page.updatePageProperties(getPageName(), UTUtil.discoveryTrackProperties(card));
                }
            }
        });
        // While the panel is open, a touch on the summary closes it and is consumed. When the
        // panel is closed, the touch returns false and is passed on.
        subscribeSummaryView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                if (isCardPanelOpen()) {
                    closeCardPanel();
                    consumed = true;
                }
                return consumed;
            }
        });
        // Same rule for the dimmed background: an open panel closes on touch, and otherwise the
        // touch is not consumed.
        cardGridBackgroundView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                if (isCardPanelOpen()) {
                    closeCardPanel();
                    consumed = true;
                }
                return consumed;
            }
        });

        // Animators exist only from API 11. Below that, the panel shows and hides instantly and
        // the toggle's enabled state is never changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            initPanelObservable();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            AliLog.LogD(TAG, "onActivityCreated--savedInstanceState: " + savedInstanceState.toString());
        } else {
            AliLog.LogD(TAG, "onActivityCreated");
        }

        ActionBar actionBar = getActionBarCompat();
        if (!actionBar.isShowing()) {
            actionBar.show();
        }
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AliLog.LogD(TAG, "onResume");

        // The cached observable replays its lists here. `onNext` ignores the list it receives,
        // because `refreshCardTabs` reads the subscribed list from `cardBrain`.
        cardListSubscription = cardListObservable.subscribe(new Subscriber<List<Card>>() {
            @Override
            public void onCompleted() {
                AliLog.LogD(TAG, "onCompleted!");
            }

            @Override
            public void onError(Throwable e) {
                AliLog.LogE(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onNext(List<Card> cards) {
                AliLog.LogD(TAG, "onNext: " + cards.size());
                refreshCardTabs();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Each combined value from `initPanelObservable` enables or disables the toggle, so it
            // is disabled while either translate animation runs or no cards are loaded.
            panelSubscription = panelStateObservable.subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                    AliLog.LogD(TAG, "onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    AliLog.LogE(TAG, "onError: " + e.getMessage());
                }

                @Override
                public void onNext(Boolean enabled) {
                    AliLog.LogD(TAG, "onNext");
                    cardToggleImageView.setEnabled(enabled);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AliLog.LogD(TAG, "onPause");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Unsubscribing also removes the listeners that `OperatorAnimationEnd` added to the
            // translate animators.
            panelSubscription.unsubscribe();
        }
        cardListSubscription.unsubscribe();

        // Saving runs on a new thread so it stays off the main thread during pause.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cardBrain.saveSubscribedCards();
            }
        }).start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            AliLog.LogD(TAG, "onSaveInstanceState: " + outState.toString());
        } else {
            AliLog.LogD(TAG, "onSaveInstanceState");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AliLog.LogD(TAG, "onDestroyView");
        ButterKnife.reset(this);

        // These animators target views of the destroyed hierarchy. Nulling them makes the next
        // `build*` call create animators for the new views.
        showAnimatorSet = null;
        showTranslateAnimator = null;
        hideAnimatorSet = null;
        hideTranslateAnimator = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AliLog.LogD(TAG, "onDestroy");
    }

    @Override
    public String getPageName() {
        return "Discovery";
    }

    /**
     * When there is no current user preference, `sid` and `ecode` stay empty strings.
     * `combineLatest` emits only after both sources have emitted. The result comes from
     * `userCards` through `figureOutSubscribedCardList`, so `mobileCards` only affects when an
     * emission happens.
     */
    private void loadCards() {
        String sid = "";
        String ecode = "";
        PreferenceHelper.UserPreference userPreference = preferenceHelper.getCurUserPref();
        if (userPreference != null) {
            sid = userPreference.getSid();
            ecode = userPreference.getEcode();
        }

        Observable<List<Card>> mobileObservable = cardBrain.cardListObservable();
        Observable<List<Card>> userObservable = cardBrain.userCardListObservable(sid, ecode);
        cardListObservable = AndroidObservable.bindFragment(this, Observable.combineLatest(mobileObservable, userObservable,
                new Func2<List<Card>, List<Card>, List<Card>>() {
                    @Override
                    public List<Card> call(List<Card> mobileCards, List<Card> userCards) {
                        return cardBrain.figureOutSubscribedCardList(userCards);
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .cache();
    }

    private void initPanelObservable() {
        // `combineLatest` waits for all three inputs. Both animation streams emit true at once, so
        // the first value depends on the cards. For example, 3 cards with both animators idle give
        // true; starting the show animator then gives false until it ends.
        panelStateObservable = Observable.combineLatest(cardListObservable, showAnimationEndObservable(), hideAnimationEndObservable(),
                new Func3<List<Card>, Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(List<Card> cards, Boolean showAnimationEnd, Boolean hideAnimationEnd) {
                        return cards != null && cards.size() > 0 && showAnimationEnd && hideAnimationEnd;
                    }
                });
    }

    /**
     * Reloads the tabs from `cardBrain`, gives the grid the full card list and resets
     * `currentTabIndex` to the pager's current page. When the stored version differs from the
     * constant, it opens the panel 300 ms later and stores the constant, so this happens once
     * until the stored value changes.
     */
    private void refreshCardTabs() {
        List<Card> subscribedCardList = cardBrain.subscribedCardList();
        cardsAdapter.setSubscribedCardList(subscribedCardList);
        tabStrip.notifyDataSetChanged();
        cardGridView.setAllCardList(CardBrain.getAllCardList());

        currentTabIndex = pager.getCurrentItem();
        Card card = cardsAdapter.getCard(currentTabIndex);
        TBS.Page.updatePageProperties(getPageName(), UTUtil.discoveryTrackProperties(card));
        int versionCode = 18100;
        if (versionCode != BeanContext.get(PreferenceHelper.class).getLastVersionCodeForShowCard()) {
            View viewRoot = getView();
            if (viewRoot != null) {
                viewRoot.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        togglePanel();
                    }
                }, 300);
            }
            BeanContext.get(PreferenceHelper.class).setLastVersionCodeForShowCard(versionCode);
        }
    }

    /**
     * Open or closed is judged only by the grid's visibility (see `isCardPanelOpen`).
     */
    public void togglePanel() {
        if (!isCardPanelOpen()) {
            openCardPanel();
        } else {
            closeCardPanel();
        }
    }

    /**
     * Before API 11, visibility changes without animation; from API 11, it animates.
     */
    private void openCardPanel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            showCardPanel();
        } else {
            showCardPanelAnimated();
        }
    }

    private void closeCardPanel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            hideCardPanel();
        } else {
            hideCardPanelAnimated();
        }
    }

    /**
     * A null grid, as after `onDestroyView`, counts as closed.
     */
    private boolean isCardPanelOpen() {
        return cardGridView != null && cardGridView.getVisibility() == View.VISIBLE;
    }

    private void initTabStrip() {
        // 18 dip is converted to pixels. At density 2.0 this gives 36 px.
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f,
                getResources().getDisplayMetrics()));
        tabStrip.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        tabStrip.setTextColorResource(R.color.text_tab_selected);
    }

    /**
     * Instant open: logs and returns without changes if any of the four views is missing.
     */
    private void showCardPanel() {
        if (cardToggleImageView == null || cardGridView == null
                || subscribeSummaryView == null || cardGridBackgroundView == null) {
            AliLog.LogE(TAG, "openCardSubscribePanel--views can not be null");
            return;
        }
        cardToggleImageView.setImageResource(R.drawable.ic_drawer_semitransparent);
        cardToggleImageView.setBackgroundResource(0);
        cardGridView.setVisibility(View.VISIBLE);
        subscribeSummaryView.setVisibility(View.VISIBLE);
        cardGridBackgroundView.setVisibility(View.VISIBLE);
    }

    private void hideCardPanel() {
        if (cardToggleImageView == null || cardGridBackgroundView == null
                || cardGridView == null || subscribeSummaryView == null) {
            AliLog.LogE(TAG, "closeCardSubscribePanel--views can not be null");
            return;
        }
        cardToggleImageView.setImageResource(R.drawable.ic_drawer);
        cardToggleImageView.setBackgroundResource(R.drawable.selectable_background_light);
        cardGridBackgroundView.setVisibility(View.GONE);
        cardGridView.setVisibility(View.GONE);
        subscribeSummaryView.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showCardPanelAnimated() {
        if (cardToggleImageView == null || cardGridBackgroundView == null
                || cardGridView == null || subscribeSummaryView == null) {
            AliLog.LogE(TAG, "openCardSubscribePanelWithAnimation--views can not be null");
            return;
        }
        cardToggleImageView.setImageResource(R.drawable.ic_drawer_semitransparent);
        cardToggleImageView.setBackgroundResource(0);
        // The views become visible first so that the fade and slide are seen.
        cardGridBackgroundView.setVisibility(View.VISIBLE);
        cardGridView.setVisibility(View.VISIBLE);
        subscribeSummaryView.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = buildShowAnimatorSet();
        animatorSet.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void hideCardPanelAnimated() {
        // Only the toggle is checked here. Once the hide animation ends, just the grid is set
        // `GONE`. The summary and background stay `VISIBLE` at alpha 0, and their touch listeners
        // then pass touches on because the panel counts as closed.
        if (cardToggleImageView == null) {
            AliLog.LogE(TAG, "closeCardSubscribePanelWithAnimation--views can not be null");
            return;
        }
        cardToggleImageView.setImageResource(R.drawable.ic_drawer);
        cardToggleImageView.setBackgroundResource(R.drawable.selectable_background_light);

        AnimatorSet animatorSet = buildHideAnimatorSet();
        // A hide already in progress is not restarted, so repeated close touches do not replay it.
        if (!animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private AnimatorSet buildShowAnimatorSet() {
        // Built once per view hierarchy: three 300 ms fades from 0 to 1 plus the grid's downward
        // slide, all played together.
        if (showAnimatorSet == null) {
            subscribeSummaryView.setAlpha(0f);
            final Animator downAlpha = ObjectAnimator.ofFloat(subscribeSummaryView, "alpha", new float[]{0f, 1f});
            downAlpha.setDuration(300);
            downAlpha.setInterpolator(new AccelerateDecelerateInterpolator());

            final Animator backgroundAlpha = ObjectAnimator.ofFloat(cardGridBackgroundView, "alpha", new float[]{0f, 1f});
            backgroundAlpha.setDuration(300);
            backgroundAlpha.setInterpolator(new AccelerateDecelerateInterpolator());

            final Animator gridAlpha = ObjectAnimator.ofFloat(cardGridView, "alpha", new float[]{0f, 1f});
            gridAlpha.setDuration(300);
            gridAlpha.setInterpolator(new AccelerateDecelerateInterpolator());

            showAnimatorSet = new AnimatorSet();
            showAnimatorSet.playTogether(downAlpha, backgroundAlpha, gridAlpha, buildShowTranslateAnimator());
        }
        return showAnimatorSet;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private AnimatorSet buildHideAnimatorSet() {
        // Mirror of the show set: fades from 1 to 0 with an accelerating curve, together with the
        // grid sliding up.
        if (hideAnimatorSet == null) {
            subscribeSummaryView.setAlpha(1f);
            final Animator upAlpha = ObjectAnimator.ofFloat(subscribeSummaryView, "alpha", new float[]{1f, 0f});
            upAlpha.setDuration(300);
            upAlpha.setInterpolator(new AccelerateInterpolator());

            final Animator backgroundAlpha = ObjectAnimator.ofFloat(cardGridBackgroundView, "alpha", new float[]{1f, 0f});
            backgroundAlpha.setDuration(300);
            backgroundAlpha.setInterpolator(new AccelerateInterpolator());

            final Animator gridAlpha = ObjectAnimator.ofFloat(cardGridView, "alpha", new float[]{1f, 0f});
            gridAlpha.setDuration(300);
            gridAlpha.setInterpolator(new AccelerateInterpolator());

            hideAnimatorSet = new AnimatorSet();
            hideAnimatorSet.playTogether(upAlpha, backgroundAlpha, gridAlpha, buildHideTranslateAnimator());
        }
        return hideAnimatorSet;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Animator buildShowTranslateAnimator() {
        if (showTranslateAnimator == null) {
            final int screenHeight = getScreenHeight();
            // Starts the grid one screen height above its place. With `heightPixels` 1920, it
            // animates `translationY` from -1920 to 0 over 300 ms.
            cardGridView.setTranslationY(-screenHeight);
            showTranslateAnimator = ObjectAnimator.ofFloat(cardGridView, "translationY",
                    new float[]{-screenHeight, 0f}).setDuration(300);
            showTranslateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        return showTranslateAnimator;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Animator buildHideTranslateAnimator() {
        if (hideTranslateAnimator == null) {
            final int screenHeight = getScreenHeight();
            hideTranslateAnimator = ObjectAnimator.ofFloat(cardGridView, "translationY",
                    new float[]{0f, -screenHeight}).setDuration(300);
            hideTranslateAnimator.setInterpolator(new AccelerateInterpolator());
            // The grid becomes `GONE` only when the slide finishes, so `isCardPanelOpen` reports
            // open until then.
            hideTranslateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cardGridView.setVisibility(View.GONE);
                }
            });
        }
        return hideTranslateAnimator;
    }

    private Observable<Boolean> showAnimationEndObservable() {
        // Passes the same cached translate animator that the show set plays, so this stream
        // reports that set's start and end.
        return Observable.create(new OperatorAnimationEnd(buildShowTranslateAnimator(), true));
    }

    private Observable<Boolean> hideAnimationEndObservable() {
        // Likewise for the hide set's translate animator.
        return Observable.create(new OperatorAnimationEnd(buildHideTranslateAnimator(), true));
    }

    private int getScreenHeight() {
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }

    @Override
    public void onSubscribe(Card card) {
        // Records the action, then asks `cardBrain` to subscribe. On success the adapter list is
        // replaced between `startUpdate` and `finishUpdate`, and the strip is redrawn. On failure
        // nothing changes here.
        UTUtil.subscribeCardClicked(card.getCardId(), OprType.ADD);
        boolean success = cardBrain.subscribeCard(card);
        if (success) {
            cardsAdapter.startUpdate(pager);
            cardsAdapter.setSubscribedCardList(cardBrain.subscribedCardList());
            cardsAdapter.finishUpdate(pager);
            tabStrip.notifyDataSetChanged();
        }
    }

    @Override
    public void onUnsubscribe(Card card) {
        // Same flow as `onSubscribe` for removing a card.
        UTUtil.subscribeCardClicked(card.getCardId(), OprType.DELETE);
        boolean success = cardBrain.unsubscribedCard(card);
        if (success) {
            cardsAdapter.startUpdate(pager);
            cardsAdapter.setSubscribedCardList(cardBrain.subscribedCardList());
            cardsAdapter.finishUpdate(pager);
            tabStrip.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(String message) {
        ToastUtil.toast(getActivity(), message);
    }

    /**
     * Pages follow the card list; when it does not already contain one, a fixed card with id 0 is
     * inserted first.
     */
    class CardsAdapter extends FragmentStatePagerAdapter {

        private List<Card> cards = new ArrayList<Card>();

        public CardsAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setSubscribedCardList(List<Card> subscribedCardList) {
            // The given list is stored and, when needed, changed in place by inserting at index 0.
            // Containment is decided by `Card.equals`.
            this.cards = subscribedCardList;
            Card card = new Card(0, "精选", 1, 9, -1);
            if (!this.cards.contains(card)) {
                this.cards.add(0, card);
            }
            notifyDataSetChanged();
        }

        public Card getCard(int position) {
            return cards.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning `POSITION_NONE` makes the pager recreate every page on each data change,
            // so pages match the new order.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return cards.get(position).getName();
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Fragment getItem(int position) {
            Card card = getCard(position);
            // Card id 0 gets the banner list page. Every other card gets a plain list page for its
            // id.
            return card.getCardId() == 0 ?
                    DiscoveryWithBannerListFragment.newInstance(card.getCardId()) :
                    DiscoveryListFragment.newInstance(card.getCardId());
        }
    }

    /**
     * Turns an animator's lifecycle into a Boolean stream: false when it starts, true when it
     * ends, with an optional true at subscription.
     */
    class OperatorAnimationEnd implements Observable.OnSubscribe<Boolean> {

        private final Animator animator;
        private final boolean emitInitialValue;

        OperatorAnimationEnd(Animator animator, boolean emitInitialValue) {
            this.animator = animator;
            this.emitInitialValue = emitInitialValue;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void call(final Subscriber<? super Boolean> subscriber) {
            // Must be subscribed on the UI thread, because it adds listeners to the animator.
            Assertions.assertUiThread();
            final AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    subscriber.onNext(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    subscriber.onNext(true);
                }
            };
            Subscription subscription = AndroidSubscriptions.unsubscribeInUiThread(new Action0() {
                @Override
                public void call() {
                    animator.removeListener(adapter);
                }
            });

            if (emitInitialValue) {
                subscriber.onNext(true);
            }

            animator.addListener(adapter);
            // Binding the subscription to the subscriber removes the listener on the UI thread
            // when unsubscribed.
            subscriber.add(subscription);
        }
    }

    @Override
    public void onTabClick(View tabView, int position) {
        // For example, if tab 2 is shown, clicking tab 3 only records 3 and no event is posted.
        // Clicking tab 2 again posts an event carrying tab 2's card id.
        if (currentTabIndex != position) {
            currentTabIndex = position;
        } else {
            // Clicking the already selected tab posts a click event for it.
            Card card = cardsAdapter.getCard(position);
            TabStripClickedEvent event = new TabStripClickedEvent();
            event.tabId = card.getCardId();
            BeanContext.get(EventBus.class).post(event);
        }
    }

}
