/*
 * Hosts two child fragments in one container, a no-group page and a group chat list, and keeps
 * exactly one visible by hiding the other. onCreateView reuses any children the child fragment
 * manager already holds under their class-name tags and works out which one is showing. It then
 * switches by the family id in MainApplication, sets ready, and subscribes to the event bus so
 * that refreshGroupState reruns on event 259. setUserVisibleHint drives the list's history loading
 * and chat subscription only after ready is set, and onDestroy releases the bus subscription.
 */
package com.alderio.xiaotianmi.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.alderio.xiaotianmi.event.ActionEvent;
import com.alderio.xiaotianmi.event.EventBus;

import rx.functions.Action1;
import rx.Subscription;

/**
 * Shows either the no-group page or the group chat list, chosen by the group id in familyInfo, and
 * switches between them when ActionEvent 259 arrives.
 */
public class GroupFragment extends Fragment {
    /**
     * The child now shown. switchFragment compares against it to skip transactions that change
     * nothing, and hides it before showing another.
     */
    private Fragment currentFragment;
    private Fragment noGroupFragment;
    private MallGroupListFragment groupListFragment;

    /**
     * Set only at the end of onCreateView, once both children exist and one is shown. Until then
     * setUserVisibleHint, which the framework can call before the view exists, does nothing.
     */
    private boolean ready;

    /**
     * Kept so onDestroy can unsubscribe. Otherwise the bus would keep calling refreshGroupState on
     * this fragment after it is gone.
     */
    private Subscription eventSubscription;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gourp_main, container, false);

        // After re-creation the child manager can still hold the children under the tags
        // switchFragment adds them with. Reusing them avoids placing a second copy in the
        // container.
        noGroupFragment = getChildFragmentManager().findFragmentByTag(MallNoGroupFragment.class.getName());
        if (noGroupFragment == null) {
            noGroupFragment = new MallNoGroupFragment();
        }
        groupListFragment = (MallGroupListFragment) getChildFragmentManager()
                .findFragmentByTag(MallGroupListFragment.class.getName());
        if (groupListFragment == null) {
            groupListFragment = new MallGroupListFragment();
        }
        // Recovers which restored child is visible, so the following switchFragment hides that one
        // rather than leaving it shown under the new one.
        if (currentFragment == null) {
            if (noGroupFragment.isAdded() && !noGroupFragment.isHidden()) {
                currentFragment = noGroupFragment;
            } else if (groupListFragment.isAdded() && !groupListFragment.isHidden()) {
                currentFragment = groupListFragment;
            }
        }
        // A null familyInfo counts as no group; here any nonzero id selects the list, while
        // setUserVisibleHint only loads for ids above zero.
        if (MainApplication.getInstance().familyInfo != null && MainApplication.getInstance().familyInfo.getId()
                != 0) {
            switchFragment(groupListFragment);
        } else {
            switchFragment(noGroupFragment);
        }
        ready = true;
        //订阅事件
        eventSubscription = EventBus.getInstance().observe(ActionEvent.class).subscribe(new Action1<ActionEvent>() {
            @Override
            public void call(ActionEvent event) {
                // Any other ActionEvent code is ignored.
                if (event.start == 259) {
                    refreshGroupState();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (groupListFragment != null) {
            groupListFragment.onDestroy();
        }
        // Null when onCreateView never ran before destruction, so there is nothing to release.
        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible reloads history (with argument true) and resubscribes the list to chat
        // events, while becoming hidden only unsubscribes. Chat events therefore reach the list
        // only while this page is visible.
        if (isVisibleToUser) {
            if (ready && MainApplication.getInstance().familyInfo != null && MainApplication.getInstance().familyInfo.getId()
                    > 0) {
                groupListFragment.loadHistoryMessages(true);
                groupListFragment.subscribeChatEvents();
            }

        } else {
            if (ready && MainApplication.getInstance().familyInfo != null && MainApplication.getInstance().familyInfo.getId()
                    > 0) {
                groupListFragment.unsubscribeChatEvents();
            }
        }
    }

    /**
     * Hides the current child and shows or adds the target in one transaction. A target not yet
     * added goes into fragment_group_container, tagged with its class name so onCreateView can
     * find it later. commitAllowingStateLoss lets a switch triggered by an event run after state
     * is saved, but that switch may then not be restored.
     */
    private void switchFragment(Fragment targetFragment) {
        if (currentFragment != targetFragment) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }

            if (targetFragment.isAdded()) {
                transaction.show(targetFragment);
            } else {
                transaction.add(R.id.fragment_group_container, targetFragment, targetFragment.getClass().getName());
            }
            transaction.commitAllowingStateLoss();

            currentFragment = targetFragment;
        }
    }

    /**
     * Re-reads the family id and shows the matching child. It runs from the bus subscription and
     * can also be called directly.
     */
    public void refreshGroupState() {
        if (MainApplication.getInstance().familyInfo != null && MainApplication.getInstance().familyInfo.getId()
                != 0) {
            // The stored family chat is cleaned when the user comes into a family, not on every
            // refresh of the family already shown.
            if (currentFragment == noGroupFragment) {
                ChatDbHelper.cleanFamily();
            }
            switchFragment(groupListFragment);
        } else {
            switchFragment(noGroupFragment);
        }
    }
}
