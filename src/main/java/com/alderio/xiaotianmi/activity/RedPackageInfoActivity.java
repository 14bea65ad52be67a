/*
 * Shows the details of one red package that arrives as serialized protobuf bytes in the intent
 * extra "package". initViews parses the bytes and picks the amount texts and icons by package
 * type. It then shows the sender's name and avatar and gives the package's records to
 * RedPackageInfoListAdapter for a vertical list. The boolean extra "hintcoin" decides which amount
 * appears in pollCoinTv.
 */
package com.alderio.xiaotianmi.activity;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chat.proto.model.ChatProto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.protobuf.InvalidProtocolBufferException;
import com.gyf.barlibrary.ImmersionBar;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.adapter.RedPackageInfoListAdapter;
import com.alderio.xiaotianmi.util.ImageOptions;
import com.alderio.xiaotianmi.util.SystemUtils;
import com.alderio.xiaotianmi.widget.SimpleTitleBar;

public class RedPackageInfoActivity extends BaseActivity {

    @BindView(R.id.red_info_title_bar)
    SimpleTitleBar titleBar;

    @BindView(R.id.red_info_header)
    ImageView headerImage;

    @BindView(R.id.red_info_type_image)
    ImageView typeImage;

    @BindView(R.id.red_info_poll_image)
    ImageView pollImage;

    @BindView(R.id.red_info_get_coin_layout)
    LinearLayout coinLayout;

    @BindView(R.id.red_info_coin_tv)
    TextView coinTv;

    @BindView(R.id.red_info_poll_coin_tv)
    TextView pollCoinTv;

    @BindView(R.id.red_info_poll_coin_num)
    TextView coinNumTv;

    @BindView(R.id.red_info_user_name)
    TextView userName;

    @BindView(R.id.red_info_recycler)
    RecyclerView recyclerView;

    RedPackageInfoListAdapter listAdapter;

    /**
     * Set only by the parse in initViews and stays null if that parse throws.
     */
    ChatProto.RedPackageProto redPackage = null;
    private RequestOptions requestOptions;

    /**
     * Read from the "hintcoin" extra, which defaults to false when absent.
     */
    private boolean hintCoin;

    @Override
    public int getLayoutId() {
        return R.layout.activity_red_info;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initViews() {
        titleBar.setOnItemClickListener(this);
        requestOptions = ImageOptions.getAvatarOptions();
        // getByteArrayExtra returns null when the intent carries no "package" extra.
        byte[] datas = getIntent().getByteArrayExtra("package");
        try {
            // On malformed bytes the exception is only printed, and execution continues with
            // redPackage left as it was.
            redPackage = ChatProto.RedPackageProto.parseFrom(datas);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        hintCoin = getIntent().getBooleanExtra("hintcoin", false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        listAdapter = new RedPackageInfoListAdapter(this);
        recyclerView.setAdapter(listAdapter);
        // Whatever the package type, the count text is hidden and the coin row is shown.
        coinNumTv.setVisibility(View.GONE);
        coinLayout.setVisibility(View.VISIBLE);
        // Both branches set the same texts and differ only in the icon: type 1 uses gemdiamond and
        // every other type uses golddiamond. For example, with hintCoin true pollCoinTv repeats
        // getAmount, the value coinTv shows, and with false it shows getPollAmount.
        if (redPackage.getType() == 1) {
            if (hintCoin) {
                // String concatenation makes the argument text, so setText is never handed a
                // number that it would treat as a string resource id.
                pollCoinTv.setText(redPackage.getAmount() + "");
            } else {
                pollCoinTv.setText(redPackage.getPollAmount() + "");
            }
            coinTv.setText(redPackage.getAmount() + "");
            typeImage.setImageResource(R.drawable.personal_account_gemdiamond);
            pollImage.setImageResource(R.drawable.personal_account_gemdiamond);
        } else {
            if (hintCoin) {
                pollCoinTv.setText(redPackage.getAmount() + "");
            } else {
                pollCoinTv.setText(redPackage.getPollAmount() + "");
            }
            coinTv.setText(redPackage.getAmount() + "");
            typeImage.setImageResource(R.drawable.personal_account_golddiamond);
            pollImage.setImageResource(R.drawable.personal_account_golddiamond);
        }
        // The display name comes from SystemUtils.nameWithSuffix, which is given the sender's
        // nickname and signature.
        userName.setText(SystemUtils.nameWithSuffix(redPackage.getSender().getNickname(), redPackage.getSender().getSignature()));
        // This default head image serves as the Glide thumbnail and shows until the avatar URL
        // loads. The main request is started with the application context, so its lifecycle is
        // tied to the application rather than to this activity.
        RequestBuilder requestBuilder = Glide.with(this).load(R.drawable.headimage_default);
        // request a 200x200 thumbnail of the avatar
        Glide.with(MainApplication.getInstance())
                .load(redPackage.getSender().getAvatarUrl() + "?imageView2/1/w/200/h/200")
                .apply(requestOptions)
                .thumbnail(requestBuilder)
                .into(headerImage);
        // One list row per record in the package.
        listAdapter.setItems(redPackage.getRecordsList());
    }

    @Override
    protected void initImmersionBar() {
        // Assigns the inherited immersionBar: the top_view view covers the status bar area, status
        // icons are dark for a light background, the navigation bar is white, and the layout is
        // not full screen.
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarView(R.id.top_view)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .fullScreen(false)
                .init();
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }

}
