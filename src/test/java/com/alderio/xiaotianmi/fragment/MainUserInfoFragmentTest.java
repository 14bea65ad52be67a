/*
 * Tests the user card dialog opened from a family page: sending a gift to the card's user, and the
 * checks made before sending. card() builds the scene each test uses: a viewer logged in, a chief
 * made able to found a family by giving a gift, the family created through the backend, and the
 * chief's card opened from the member row once the gift pager has its adapter. Results are read
 * from the viewer's wealth, the local chat history with the chief, and the chief's wealth on the
 * backend.
 */
package com.alderio.xiaotianmi.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alderio.xiaotianmi.JobTest;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.activity.GroupInfoActivity;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.chat.proto.model.ChatProto;
import com.chat.proto.model.ChatProto.RequestData;
import com.chat.proto.model.ChatProto.RequestType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J28: a gift given from a user card, the card of a family's chief shown from the family page. */
public class MainUserInfoFragmentTest extends JobTest {

    /**
     * Set by card(), so the tests can check the history and wealth of the card's user.
     */
    private ChatProto.UserInfo chief;

    /** The chief's card, tapped in the member row of the chief's family page (a gift made the chief able to found it). */
    private MainUserInfoFragment card() throws Exception {
        loggedIn("看名片的");
        chief = newUser("族长", 0);
        give(chief, newUser("路人", 1), 3, 1);
        // Operation type 1 with a family name creates the family, which the family page then finds
        // by the chief's user id.
        call(chief, RequestType.Req_OperaFamily, RequestData.newBuilder().setOperaFamily(ChatProto.OperaFamilyReq.newBuilder().setOperaType(1)
                .setFamilyInfo(ChatProto.FamilyInfo.newBuilder().setName("名片家族"))));
        MainApplication.getInstance().reconnect();
        final GroupInfoActivity family = start(GroupInfoActivity.class, new Intent().putExtra("familyInfoId", chief.getUserId()));
        final RecyclerView members = family.findViewById(R.id.group_info_create_recycler);
        // The member row shows two items; the first item's view with id 0 is clicked to open the
        // card.
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        click(row(members, 0).findViewById(0));
        // The card is a fragment added under its class name as tag.
        final MainUserInfoFragment card = (MainUserInfoFragment) family.getSupportFragmentManager().findFragmentByTag(MainUserInfoFragment.class.getName());
        // The gift pager gets its adapter only once the gift list has loaded, so the tests can
        // pick a gift.
        waitFor(() -> ((ViewPager) card.getView().findViewById(R.id.dialog_mall_gift_viewpager)).getAdapter() != null);
        return card;
    }

    @Test
    public void givesTheChosenGiftToTheCardsUser() throws Exception {
        MainUserInfoFragment card = card();
        RecyclerView gifts = ((GiftRecyclerViewFragment) card.giftFragments.get(0)).recyclerView;
        // Row 1 of the first gift page is the beer, and the add button raises the count from 1 to
        // 2.
        click(row(gifts, 1));
        click(card.getView().findViewById(R.id.dialog_gift_num_add));
        click(card.getView().findViewById(R.id.fragment_mall_gift_send_button));
        waitFor(() -> "赠送成功".equals(toast()));
        // After two beers the viewer has 960 gold; the gift reaches the chief as a chat message
        // stored in base64 in the local history, whose first entry is decoded and parsed back.
        assertEquals(960, MainApplication.getInstance().getUserInfo().getWealth().getGoldCoin());
        ChatProto.ChatMessage said = ChatProto.ChatMessage.parseFrom(android.util.Base64.decode(
                ChatDbHelper.getHistoryMessage(chief.getUserId(), 0).get(0).getMessageContent(), 0));
        assertEquals("啤酒", said.getGift().getGiftInfo().getName());
        assertEquals(2, said.getGift().getGiftCount());
        // The chief's gold on the backend comes to 1020 after receiving the two beers.
        assertEquals(1020, wealth(chief).getGoldCoin());
    }

    @Test
    public void sendingWithoutAGiftAsksForOne() throws Exception {
        MainUserInfoFragment card = card();
        // the age badge has the style of the card's user (a woman), not of the man looking at it
        TextView age = card.getView().findViewById(R.id.dialog_mall_gift_age);
        assertEquals(ContextCompat.getColor(card.getActivity(), R.color.app_sex_color_female), age.getCurrentTextColor());
        click(card.getView().findViewById(R.id.fragment_mall_gift_send_button));
        // With no gift chosen, the send button answers with a toast asking for a gift first.
        assertEquals("请先选择一个礼物", toast());
    }
}
